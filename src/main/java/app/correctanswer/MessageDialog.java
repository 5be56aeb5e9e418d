package app.correctanswer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A dialog that only informs: a title, a message and OK. */
public class MessageDialog extends DialogFragment {
    private Runnable action;

    public static MessageDialog newInstance(String title, String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        // The title and message are kept in the arguments, so a re-created dialog still has them.
        // Either may be null.
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /** OK also runs the action (a dialog re-created from saved state has none). */
    public MessageDialog setAction(Runnable action) {
        this.action = action;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an action, OK only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, action == null ? null : (d, w) -> action.run())
                .create();
    }
}

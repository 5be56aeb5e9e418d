/*
 * A dialog that shows the message given to newInstance above the progress_dialog layout. It is
 * built from its arguments in onCreateDialog, so after recreation the same message appears again.
 */
package app.matchmaking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.msi.logocore.R;

/** The matchmaking screen's waiting dialog: a message and a spinner while the match channel is away. */
public class SearchFragment extends DialogFragment {

    public static SearchFragment newInstance(String message) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext and requireArguments throw if the fragment is detached or was created
        // without newInstance.
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setView(R.layout.progress_dialog)
                .create();
    }
}

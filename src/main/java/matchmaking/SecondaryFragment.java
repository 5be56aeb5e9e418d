/*
 * Builds an alert dialog from a serialized MatchInviteObject argument. The message is prefixed
 * with the creator's name when one is set, and the positive button hands the invite to
 * MatchDialogs.showInvite on the parent fragment manager.
 */
package matchmaking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.correctanswer.MatchDialogs;
import app.resourceids.Strings;

import com.msi.logocore.models.socket.MatchInviteObject;

/** The invite dialog of the matches screen: Play opens the invite's waiting screen, Later keeps it in the list. */
public class SecondaryFragment extends DialogFragment {

    public static SecondaryFragment newInstance(MatchInviteObject invite) {
        SecondaryFragment fragment = new SecondaryFragment();
        Bundle args = new Bundle();
        args.putSerializable("invite", invite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MatchInviteObject invite = (MatchInviteObject) requireArguments().getSerializable("invite");
        String text = getString(Strings.create_friend);
        // With no creator the message is only the create_friend string; otherwise it becomes the
        // name, a space, then that string.
        if (invite.getCreator() != null) {
            text = invite.getCreator().getName() + " " + text;
        }
        // The negative button has no handler, so pressing it only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage(text)
                .setPositiveButton(Strings.play_now, (d, w) -> MatchDialogs.showInvite(getParentFragmentManager(), invite))
                .setNegativeButton(Strings.later, null)
                .create();
    }
}

/*
 * Shows a finished match as an alert dialog whose title comes from the winners list and whose
 * message formats the opponent's name and status with both scores. onCreateDialog reads the match
 * and its single opponent from the serialized MatchFinishedObject argument. updateStatus later
 * rewrites the message when a status for that opponent arrives.
 */
package matchmaking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.resourceids.Strings;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.OpponentMatch;
import com.msi.logocore.models.socket.MatchFinishedObject;
import com.msi.logocore.models.socket.StatusObject;
import com.msi.logocore.models.user.User;

/** A finished match's result: won, draw or lost, the opponent with its live status, the scores. */
public class ResultFragment extends DialogFragment {
    private OpponentMatch match;
    private MPPlayer opponent;

    public static ResultFragment newInstance(MatchFinishedObject result) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("result", result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        match = ((MatchFinishedObject) requireArguments().getSerializable("result")).getOpponentMatch();
        opponent = MPPlayer.getSingleOpponent(match.getOpponents());
        String me = User.getInstance().getId();
        // as the match rows: won when I am among the winners, a draw when the opponent is too
        int title = Strings.result_lost;
        // For example, winners [me] gives won, winners [me, opponent] gives draw, and winners
        // [opponent] or an empty list keeps lost.
        if (match.getWinners().contains(me)) {
            title = match.getWinners().contains(opponent.getId()) ? Strings.result_draw : Strings.result_won;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message())
                .setPositiveButton(Strings.ok, null)
                .create();
    }

    private String message() {
        return getString(Strings.result_score_format, opponent.getName(), opponent.getStatus(),
                match.getPlayerScore(User.getInstance().getId()), match.getPlayerScore(opponent.getId()));
    }

    public void updateStatus(StatusObject status) {
        // opponent stays null until onCreateDialog has run, so status updates that arrive earlier
        // are dropped; the id check ignores statuses of other players.
        if (opponent != null && opponent.getId().equals(status.getId())) {
            opponent.setStatus(status.getStatus());
            ((AlertDialog) getDialog()).setMessage(message());
        }
    }
}

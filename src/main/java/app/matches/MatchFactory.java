package app.matches;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.matchmaking.WaitingScreenFragment;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.MatchInviteObject;

/** The multiplayer screens the main screen opens, all under TAG. */
public abstract class MatchFactory {
    // the matches screen's simple name, by which MatchListAdapter finds it
    public static final String TAG = MatchesFragment.class.getSimpleName();

    /**
     * The queue is the plain matches screen with no dialog.
     */
    public static Fragment newQueueFragment() {
        return MatchesFragment.newInstance();
    }

    /** A random match's waiting screen; a friend match first picks the friend. */
    public static Fragment newChallengeFragment(WaitingScreenFragment.MatchType type) {
        if (type == WaitingScreenFragment.MatchType.CREATE_FRIEND_MATCH) {
            return new FriendsFragment();
        }
        return withWaitingScreen(WaitingScreenFragment.newRandomMatch());
    }

    public static Fragment newInviteFragment(MatchInviteObject invite) {
        return withWaitingScreen(WaitingScreenFragment.newInviteInstance(invite));
    }

    public static Fragment newInviteForPlayerFragment(WaitingScreenFragment.MatchType type, MPPlayer player) {
        return withWaitingScreen(WaitingScreenFragment.newRematchInstance(player));
    }

    /** The matches screen, which opens the waiting screen (of these arguments) over itself as a dialog, as its rows do. */
    private static Fragment withWaitingScreen(WaitingScreenFragment waitingScreen) {
        Fragment matches = new MatchesWithWaitingScreen();
        // Only the waiting screen's arguments are kept. MatchesWithWaitingScreen discards this
        // instance and rebuilds the dialog from them.
        matches.setArguments(waitingScreen.getArguments());
        return matches;
    }

    public static class MatchesWithWaitingScreen extends MatchesFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on first creation. On restore the fragment manager brings back the dialog
            // itself, so it is not shown twice.
            if (savedInstanceState == null) {
                WaitingScreenFragment waitingScreen = new WaitingScreenFragment();
                // A copied Bundle, so the dialog and the matches screen never share one arguments
                // object.
                waitingScreen.setArguments(new Bundle(requireArguments()));
                // Shown in the same manager that holds the matches screen.
                waitingScreen.show(getParentFragmentManager(), WaitingScreenFragment.class.getSimpleName());
            }
        }
    }
}

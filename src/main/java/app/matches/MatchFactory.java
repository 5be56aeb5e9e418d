package app.matches;

import androidx.fragment.app.Fragment;

import app.matchmaking.WaitingScreenFragment;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.MatchInviteObject;

/** The multiplayer screens the main screen opens, all under TAG. */
public abstract class MatchFactory {
    // the matches screen's simple name, by which MatchListAdapter finds it
    public static final String TAG = MatchesFragment.class.getSimpleName();

    public static Fragment newQueueFragment() {
        return MatchesFragment.newInstance();
    }

    /** A random match's waiting screen; a friend match first picks the friend. */
    public static Fragment newChallengeFragment(WaitingScreenFragment.MatchType type) {
        if (type == WaitingScreenFragment.MatchType.CREATE_FRIEND_MATCH) {
            return new FriendsFragment();
        }
        return WaitingScreenFragment.newRandomMatch();
    }

    public static Fragment newInviteFragment(MatchInviteObject invite) {
        return WaitingScreenFragment.newInviteInstance(invite);
    }

    public static Fragment newInviteForPlayerFragment(WaitingScreenFragment.MatchType type, MPPlayer player) {
        return WaitingScreenFragment.newRematchInstance(player);
    }
}

package app.matchmaking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.correctanswer.SearchFragment;
import app.matches2.MatchListAdapter2;
import app.network.AuthManager;
import app.network.MatchFetcher;
import app.resourceids.Layouts;
import app.resourceids.Strings;
import app.utils.FragmentUtils;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.OpponentMatch;
import com.msi.logocore.models.responses.MatchesResponse;

import java.util.ArrayList;

import matchmaking.MatchFragment;

/** The current player's matches against one opponent, from the server's match list. */
public class MatchmakingFragment extends SearchFragment {
    private MatchListAdapter2 adapter;
    private final ArrayList<OpponentMatch> matches = new ArrayList<>();

    public static MatchmakingFragment newInstance(MPPlayer opponent) {
        MatchmakingFragment fragment = new MatchmakingFragment();
        Bundle args = new Bundle();
        args.putSerializable("opponent", opponent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MPPlayer opponent = (MPPlayer) requireArguments().getSerializable("opponent");
        View view = inflater.inflate(Layouts.dialog_match_list, container, false);
        adapter = new MatchListAdapter2(this, opponent, new ArrayList());
        MatchFragment.showList(view, getString(Strings.opponent_name_format, opponent.getName()), adapter);
        MatchFetcher.fetchMatches(getActivity(), new AuthManager.AuthCallback<MatchesResponse>() {
            @Override
            public void onSuccess(MatchesResponse response) {
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> show(response, opponent)));
            }

            @Override
            public void onError(String error) {
            }
        });
        return view;
    }

    private void show(MatchesResponse response, MPPlayer opponent) {
        matches.clear();
        for (OpponentMatch match : response.getOpponentMatches()) {
            MPPlayer other = MPPlayer.getSingleOpponent(match.getOpponents());
            if (other != null && other.getId().equals(opponent.getId())) {
                matches.add(match);
            }
        }
        adapter.setMatches(new ArrayList(matches));
    }

    public OpponentMatch getMatch(String matchId) {
        for (OpponentMatch match : matches) {
            if (match.getId().equals(matchId)) {
                return match;
            }
        }
        return null;
    }

    // the invite dialog of a row took over
    public void onInviteShown() {
        dismissAllowingStateLoss();
    }
}

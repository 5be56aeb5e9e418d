/*
 * Gathers the player's matches across result pages, then keeps only those whose single opponent is
 * the given player. onCreateView requests the first page; fetchAll adds it to fetched and, for
 * each of the three groups, pages on with fetchGroup until the server's count for that group is
 * reached. pending counts page requests in flight, and show runs when it drops to zero. show
 * filters fetched into matches, which both the adapter and getMatch use.
 */
package app.matchmaking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.correctanswer.SearchFragment;
import app.matches2.OpponentMatchListAdapter;
import app.matchlist.MatchListHelper;
import app.network.AuthManager;
import app.network.MatchFetcher;
import app.resourceids.Layouts;
import app.resourceids.Strings;
import app.utils.FragmentUtils;

import com.msi.logocore.models.multiplayer.GroupCounts;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.OpponentMatch;
import com.msi.logocore.models.responses.MatchesResponse;

import java.util.ArrayList;
import java.util.List;

import matchmaking.MatchFragment;

/** The current player's matches against one opponent, from the server's match list. */
public class MatchmakingFragment extends SearchFragment {
    private OpponentMatchListAdapter adapter;
    private final ArrayList<OpponentMatch> matches = new ArrayList<>();
    // every match of the player's groups, fetched so far
    private final List<OpponentMatch> fetched = new ArrayList<>();
    /**
     * Page requests still running; it is changed only on the UI thread, and show runs when it
     * returns to zero.
     */
    private int pending;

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
        adapter = new OpponentMatchListAdapter(this, opponent, new ArrayList());
        MatchFragment.showList(view, getString(Strings.opponent_name_format, opponent.getName()), adapter);
        // An error leaves the list empty.
        MatchFetcher.fetchMatches(getActivity(), new AuthManager.AuthCallback<MatchesResponse>() {
            @Override
            public void onSuccess(MatchesResponse response) {
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> fetchAll(response, opponent)));
            }

            @Override
            public void onError(String error) {
            }
        });
        return view;
    }

    /** The first page holds the start of each group; the rest of a group comes page by page (find-by) up to its count. */
    private void fetchAll(MatchesResponse response, MPPlayer opponent) {
        fetched.addAll(response.getOpponentMatches());
        GroupCounts counts = response.getGroupCounts();
        // Totals are in GROUPS order, so index i gives the count for GROUPS.get(i).
        int[] totals = {counts.getRequests(), counts.getProgress(), counts.getFinished()};
        for (int i = 0; i < totals.length; i++) {
            String group = MatchListHelper.GROUPS.get(i);
            int shown = 0;
            for (OpponentMatch match : fetched) {
                // Counts the matches of this group fetched so far. With 3 Progress matches fetched
                // and a total of 10, paging starts at offset 3.
                shown += group.equals(match.getGroup()) ? 1 : 0;
            }
            fetchGroup(group, shown, totals[i], opponent);
        }
        // When every group was already complete, show runs here, because no page request will call
        // it.
        if (pending == 0) {
            show(opponent);
        }
    }

    private void fetchGroup(String group, int shown, int total, MPPlayer opponent) {
        if (shown >= total) {
            return;
        }
        // Counted before the request starts, so the total cannot reach zero while this page is on
        // its way.
        pending++;
        new MatchFetcher(getActivity()).findMatches(MatchFragment.GAME_TYPE, shown, group, new AuthManager.AuthCallback<List<OpponentMatch>>() {
            @Override
            public void onSuccess(List<OpponentMatch> page) {
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> {
                    fetched.addAll(page);
                    // An empty page stops the paging even below the total. Otherwise the next
                    // request raises pending before the decrement below, so pending never reaches
                    // zero between pages. A total of 10 from 3 with pages of 5 and 2 ends when
                    // shown reaches 10.
                    if (!page.isEmpty()) {
                        fetchGroup(group, shown + page.size(), total, opponent);
                    }
                    if (--pending == 0) {
                        show(opponent);
                    }
                }));
            }

            @Override
            public void onError(String error) {
                // A failed page ends that group's paging; the matches already fetched are still
                // shown.
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> {
                    if (--pending == 0) {
                        show(opponent);
                    }
                }));
            }
        });
    }

    private void show(MPPlayer opponent) {
        // Rebuilt from everything fetched each time, so a later show does not add matches twice.
        matches.clear();
        for (OpponentMatch match : fetched) {
            MPPlayer other = MPPlayer.getSingleOpponent(match.getOpponents());
            // Matches with no single opponent give null and are skipped; players are compared by
            // id.
            if (other != null && other.getId().equals(opponent.getId())) {
                matches.add(match);
            }
        }
        // The adapter gets a copy, while matches stays the list that getMatch searches.
        adapter.setMatches(new ArrayList(matches));
    }

    /**
     * Searches only the matches against this opponent, and returns null when none has that id.
     */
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
        // Dismissed allowing state loss, so the dismissal also goes through after the state has
        // been saved.
        dismissAllowingStateLoss();
    }
}

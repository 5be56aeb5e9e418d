package matchmaking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.correctanswer.SearchFragment;
import app.matches2.MatchListAdapter;
import app.multiplayer.MatchesHost;
import app.network.AuthManager;
import app.network.MatchFetcher;
import app.resourceids.Layouts;
import app.resourceids.ResourceIds;
import app.utils.FragmentUtils;

import com.msi.logocore.models.multiplayer.OpponentMatch;

import grouping.MatchGrouper;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's "view more" list: its matches page by page from the server (find-by), the next page
 * asked for when the list is scrolled to its end, with the loading row meanwhile.
 */
public class MatchFragment extends SearchFragment implements MatchesHost.ActionListener {
    // the game type of the matches: two players
    public static final int GAME_TYPE = 2;

    private MatchListAdapter adapter;
    private String group;
    /**
     * Offset of the next page on the server: every match returned so far, counted before grouping.
     */
    private int shown;
    /**
     * loading keeps a second request from starting while one is out; complete stops paging after
     * an empty page.
     */
    private boolean loading, complete;

    public static MatchFragment newInstance(String group) {
        MatchFragment fragment = new MatchFragment();
        Bundle args = new Bundle();
        args.putString("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        group = requireArguments().getString("group");
        View view = inflater.inflate(Layouts.dialog_match_list, container, false);
        adapter = new MatchListAdapter(getActivity(), getFragmentManager(), MatchListAdapter.ListMode.VIEW_MORE_MATCHES, new ArrayList());
        adapter.setListener(this);
        RecyclerView list = showList(view, FragmentUtils.getGroupTitle(group), adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Direction 1 is down; false means the end is reached. This fires on every scroll
                // there, and loadMore drops the repeats.
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // The first page is asked for at once, without waiting for a scroll.
        loadMore();
        return view;
    }

    /** The match-list dialog's title and its list, showing the adapter. */
    public static RecyclerView showList(View view, CharSequence title, RecyclerView.Adapter<?> adapter) {
        ((TextView) view.findViewById(ResourceIds.list_title)).setText(title);
        RecyclerView list = view.findViewById(ResourceIds.list_recycler);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's timer is stopped along with the views it updates.
        adapter.cancelCountdownTimer();
    }

    /** The next page, from the number of matches shown; an empty page ends the list. */
    void loadMore() {
        if (loading || complete) {
            return;
        }
        loading = true;
        adapter.setLoadingSpinner();
        // Asks for the next page starting at offset shown: after pages of 10 and 10 it asks from
        // 20.
        new MatchFetcher(getActivity()).findMatches(GAME_TYPE, shown, group, new AuthManager.AuthCallback<List<OpponentMatch>>() {
            @Override
            public void onSuccess(List<OpponentMatch> page) {
                // The reply may come off the UI thread, so the adapter is only touched on it.
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> showPage(page)));
            }

            @Override
            public void onError(String error) {
                // An error counts as an empty page: the spinner goes and paging stops until
                // refresh.
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> showPage(new ArrayList<>())));
            }
        });
    }

    private void showPage(List<OpponentMatch> page) {
        loading = false;
        complete = page.isEmpty();
        // Advanced by the whole page, so the next offset also skips matches the grouper drops
        // below.
        shown += page.size();
        if (complete) {
            adapter.removeLoadingSpinner();
        } else {
            // Only this list's group is appended, though the offset counted the full page.
            adapter.appendMatches(new MatchGrouper().group(page, group));
        }
    }

    public void addMatch(OpponentMatch match) {
        // A match of another group is ignored here.
        if (group.equals(match.getGroup())) {
            adapter.addMatch(match);
        }
    }

    public void removeMatch(String matchId) {
        adapter.removeMatch(matchId);
    }

    public void updateMatch(OpponentMatch match) {
        adapter.update(match);
    }

    /** From the first page again (a match finished, so the groups changed). */
    public void refresh() {
        // Back to offset 0 with paging reopened; the list is emptied before the first page is
        // asked for again.
        shown = 0;
        complete = false;
        adapter.setMatches(null, new ArrayList());
        loadMore();
    }

    // a rematch or an accepted invite opened its waiting screen
    @Override
    public void onAction() {
        // Allowing state loss keeps the dismiss from throwing when it comes after the state was
        // saved.
        dismissAllowingStateLoss();
    }
}

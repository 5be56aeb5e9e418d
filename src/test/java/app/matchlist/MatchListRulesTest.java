/*
 * Tests the match-list helpers and adapters under Robolectric. Matches are built from JSON with
 * Gson and either passed through MatchListHelper's grouping, limiting and header/footer steps or
 * handed to an adapter. Each test then compares a one-letter-per-row string, a bound text or the
 * adapter's recorded notifications with fixed expectations. The friend-filter test waits for its
 * result instead of asserting at once, because an Android Filter does its filtering off the main
 * thread.
 */
package app.matchlist;

import static gameserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.msi.logocore.R;
import com.msi.logocore.models.multiplayer.MPFriend;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.Match;
import com.msi.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.matches2.FriendListAdapter;
import app.matches2.MatchListAdapter;
import app.matches2.OpponentMatchListAdapter;
import app.matchmaking.MatchmakingFragment;
import app.resourceids.AppContextProvider;

/** The match lists' rules: grouping, the per-group limit with headers and footers, the "finished ago" text, the order,
 * the loading row and the rows that events change; the friend list's filter. */
@RunWith(RobolectricTestRunner.class)
public class MatchListRulesTest {

    /**
     * The extra 5 seconds puts the creation time just past two hours ago, which the finished-ago
     * test expects to read as "Finished 2h ago".
     */
    private static OpponentMatch match(String id, String group) {
        return match(id, group, "\"status\":\"Finished\",\"created_at\":" + (System.currentTimeMillis() - 2 * 3600_000L - 5000));
    }

    /**
     * `more` must be one or more comma-separated JSON members without braces. `id` and `group` are
     * pasted in unescaped, so they must not contain quotes. Every match gets the same single
     * opponent, "Ann" with id "o".
     */
    private static OpponentMatch match(String id, String group, String more) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"group\":\"" + group + "\",\"opponents\":[{\"id\":\"o\",\"name\":\"Ann\"}]," + more + "}", OpponentMatch.class);
    }

    // what the adapter told its list: +inserted, -removed, ~changed (position,count)
    private static List<String> told(RecyclerView.Adapter<?> adapter) {
        // The list fills as the adapter notifies, so a test reads it after its calls. Moves are
        // not recorded. Payload change notifications still arrive here, because the payload form
        // of the callback forwards to the two-argument one by default.
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int at, int n) { told.add("+" + at + "," + n); }
            public void onItemRangeRemoved(int at, int n) { told.add("-" + at + "," + n); }
            public void onItemRangeChanged(int at, int n) { told.add("~" + at + "," + n); }
        });
        return told;
    }

    private static MatchListAdapter attached(MatchListAdapter.ListMode mode, OpponentMatch... matches) {
        // The varargs are copied into a growable ArrayList because Arrays.asList is fixed-size,
        // and the adapter's insertions and removals would fail on it.
        MatchListAdapter adapter = new MatchListAdapter(null, null, mode, new ArrayList(Arrays.asList(matches)));
        // The adapter is attached to a RecyclerView inside a set-up activity, so its rows live in
        // a real list as they would in the app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        return adapter;
    }

    // one letter a row: h header, f footer, else the match id
    private static String rows(ArrayList list) {
        StringBuilder s = new StringBuilder();
        for (Object o : list) {
            // A null element would throw here. Rows are only read after groupMatches, which, as
            // the first test shows, drops a null: seven inputs give six letters.
            Match m = (Match) o;
            s.append(m.isHeaderItem() ? "h" : m.isFooterItem() ? "f" : m.getId());
        }
        return s.toString();
    }

    @Test
    public void groupsAreOrderedCutWhereTheServerHasMoreAndFramedByHeaderAndFooter() {
        ArrayList list = new ArrayList(Arrays.asList(match("1", "Finished"), match("2", "Requests"), match("3", "Finished"),
                match("4", "Progress"), match("5", "Finished"), match("6", "Finished"), null));
        // Groups come out as Requests, Progress, Finished, and each group keeps its input order:
        // 2, 4, then 1 3 5 6.
        MatchListHelper.groupMatches(list);
        assertEquals("241356", rows(list));
        HashMap more = new HashMap();
        more.put("Finished", true);
        more.put("Requests", false);
        // "Finished" is marked as having more on the server and is cut from 1356 to 135.
        // "Requests" is false and "Progress" is absent, and both keep their single match. Every
        // group is then framed by a header and a footer.
        MatchListHelper.limitGroups(list, more);
        MatchListHelper.addGroupItems(list);
        assertEquals("h2fh4fh135f", rows(list));
        // again over its own output (a match added later): the same list
        MatchListHelper.groupMatches(list);
        MatchListHelper.limitGroups(list, more);
        MatchListHelper.addGroupItems(list);
        assertEquals("h2fh4fh135f", rows(list));

        // a group's "view more" list is not limited: no header or footer items
        ArrayList viewMore = new ArrayList(Arrays.asList(match("1", "Finished"), match("3", "Finished")));
        MatchListHelper.groupMatches(viewMore);
        MatchListHelper.addGroupItems(viewMore);
        assertEquals("13", rows(viewMore));
    }

    @Test
    public void aFinishedMatchSaysHowLongAgoItWasCreated() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        MPPlayer opponent = new Gson().fromJson("{\"id\":\"o\",\"name\":\"Ann\"}", MPPlayer.class);
        OpponentMatchListAdapter adapter = new OpponentMatchListAdapter(new MatchmakingFragment(), opponent, new ArrayList(Arrays.asList(match("1", "Finished"))));
        // View type 3 is the match row. Position 1 is bound because this adapter puts a header at
        // position 0, as the next test's "hnow" shows.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 3);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Finished 2h ago", ((TextView) holder.itemView.findViewById(R.id.match_info)).getText().toString());
    }

    @Test
    public void theOpponentsPlayableMatchesComeFirstNewestFirst() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        MPPlayer opponent = new Gson().fromJson("{\"id\":\"o\",\"name\":\"Ann\"}", MPPlayer.class);
        // w is the newest but not playable. n (200) and o (100) are playable. The expected "hnow"
        // puts the header first, then the playable matches newest first, then w.
        ArrayList list = new ArrayList(Arrays.asList(match("w", "Progress", "\"created_at\":300"),
                match("n", "Progress", "\"playable\":true,\"created_at\":200"), match("o", "Progress", "\"playable\":true,\"created_at\":100")));
        // The constructor reorders the list it is given in place and adds the header, so `list`
        // itself is checked.
        new OpponentMatchListAdapter(new MatchmakingFragment(), opponent, list);
        assertEquals("hnow", rows(list));
    }

    @Test
    public void theLoadingRowAndEventsTellTheListTheirRows() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // a group's "view more" list: the loading row after its two matches, an event while it loads
        MatchListAdapter more = attached(MatchListAdapter.ListMode.VIEW_MORE_MATCHES, match("1", "Finished"), match("2", "Finished"));
        List<String> told = told(more);
        more.setLoadingSpinner();
        // The main looper is idled after each spinner call so any work it posted runs before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
        more.removeLoadingSpinner();
        shadowOf(Looper.getMainLooper()).idle();
        more.setLoadingSpinner();
        shadowOf(Looper.getMainLooper()).idle();
        more.update(match("2", "Finished"));
        more.removeMatch("2");
        more.removeMatch("1");
        more.update(match("4", "Finished"));
        assertEquals(Arrays.asList("+2,1", "-2,1", "+2,1", "~1,1", "-1,1", "-0,1", "+0,1"), told);
        assertEquals(2, more.getItemCount());

        // the matches screen: stats row, then header, match and footer; the last match takes both with it
        MatchListAdapter matches = attached(MatchListAdapter.ListMode.MATCHES, match("3", "Requests", "\"status\":\"Pending\""));
        told = told(matches);
        matches.removeMatch("3");
        assertEquals(Arrays.asList("-2,1", "-1,1", "-1,1"), told);
    }

    @Test
    public void aReusedRowShowsItsOwnMatchsExpiry() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // Match a expires in two days and match b in just over two hours, so their texts differ.
        long now = System.currentTimeMillis();
        MatchListAdapter adapter = attached(MatchListAdapter.ListMode.VIEW_MORE_MATCHES,
                match("a", "Progress", "\"created_at\":" + now + ",\"expires_at\":" + (now + 2 * 86_400_000L)),
                match("b", "Progress", "\"created_at\":" + now + ",\"expires_at\":" + (now + 2 * 3_600_000L + 60_000)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 3);
        // One holder is bound to a and then reused for b. The refresh must keep b's text, so it
        // has to follow the match currently bound to the view, not the first one.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        TextView time = row.itemView.findViewById(R.id.match_time);
        String expiry = time.getText().toString();
        adapter.refreshExpiryTexts();
        adapter.cancelCountdownTimer();
        assertEquals(expiry, time.getText().toString());
    }

    @Test
    public void theFriendFilterSearchesTheFriendsLoadedAfterIt() {
        // getFilter is called before any friends are loaded. The later filter must still search
        // the friends set afterwards.
        FriendListAdapter adapter = new FriendListAdapter(null, new ArrayList());
        adapter.getFilter();
        adapter.setFriends(new ArrayList(Arrays.asList(new Gson().fromJson("{\"id\":\"1\",\"name\":\"Ann\"}", MPFriend.class),
                new Gson().fromJson("{\"id\":\"2\",\"name\":\"Carl\"}", MPFriend.class))));
        // "an" matches "Ann" only when case is ignored, and "Carl" has no "an", so one friend
        // remains.
        adapter.getFilter().filter("an");
        await("filtered", () -> adapter.getItemCount() == 1);
    }
}

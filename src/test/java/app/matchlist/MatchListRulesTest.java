package app.matchlist;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.msi.logocore.R;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.Match;
import com.msi.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.matches2.MatchListAdapter2;
import app.matchmaking.MatchmakingFragment;
import app.resourceids.AppContextProvider;

/** The match lists' rules: grouping, the per-group limit with headers and footers, the "finished ago" text. */
@RunWith(RobolectricTestRunner.class)
public class MatchListRulesTest {

    private static OpponentMatch match(String id, String group) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"group\":\"" + group + "\",\"status\":\"Finished\",\"created_at\":"
                + (System.currentTimeMillis() - 2 * 3600_000L - 5000) + "}", OpponentMatch.class);
    }

    // one letter a row: h header, f footer, else the match id
    private static String rows(ArrayList list) {
        StringBuilder s = new StringBuilder();
        for (Object o : list) {
            Match m = (Match) o;
            s.append(m.isHeaderItem() ? "h" : m.isFooterItem() ? "f" : m.getId());
        }
        return s.toString();
    }

    @Test
    public void groupsAreOrderedCutWhereTheServerHasMoreAndFramedByHeaderAndFooter() {
        ArrayList list = new ArrayList(Arrays.asList(match("1", "Finished"), match("2", "Requests"), match("3", "Finished"),
                match("4", "Progress"), match("5", "Finished"), match("6", "Finished"), null));
        MatchListHelper.groupMatches(list);
        assertEquals("241356", rows(list));
        HashMap more = new HashMap();
        more.put("Finished", true);
        more.put("Requests", false);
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
        MatchListAdapter2 adapter = new MatchListAdapter2(new MatchmakingFragment(), opponent, new ArrayList(Arrays.asList(match("1", "Finished"))));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 3);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Finished 2h ago", ((TextView) holder.itemView.findViewById(R.id.match_info)).getText().toString());
    }
}

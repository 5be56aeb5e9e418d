package app.matchlist;

import com.msi.logocore.models.multiplayer.Match;
import com.msi.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the matches screen's list in place: matches grouped Requests, Progress, Finished; a group
 * the server holds more of cut to LIMIT; each group closed by a footer ("view more") and, where it
 * has one, opened by a header. A list that was not limited (a group's "view more" list) gets no
 * header or footer items.
 */
public abstract class MatchListHelper {
    public static final int LIMIT = 3;
    public static final List<String> GROUPS = Arrays.asList("Requests", "Progress", "Finished");

    /** Drops header, footer and loading (null) items and orders the matches by group, keeping the order within one. */
    public static void groupMatches(ArrayList list) {
        // Clears items from an earlier pass so the list can be rebuilt again. The null test comes
        // first so nulls are never cast.
        list.removeIf(o -> o == null || ((Match) o).isHeaderItem() || ((Match) o).isFooterItem());
        // List.sort is stable, so matches keep their order within a group. A group not in GROUPS
        // gets index -1 and sorts before Requests.
        list.sort((a, b) -> Integer.compare(GROUPS.indexOf(((Match) a).getGroup()), GROUPS.indexOf(((Match) b).getGroup())));
    }

    /** limits: group -> true when the server holds more of it than were loaded; such a group keeps LIMIT. Every group gets its footer. */
    public static void limitGroups(ArrayList list, HashMap limits) {
        ArrayList result = new ArrayList();
        String group = null;
        int count = 0;
        for (Object o : list) {
            Match match = (Match) o;
            // Expects the list grouped by groupMatches. A group met again later would get a second
            // footer.
            if (!match.getGroup().equals(group)) {
                if (group != null) {
                    result.add(item(group, false));
                }
                group = match.getGroup();
                count = 0;
            }
            // count includes dropped matches. With limits {Progress: true} and five Progress
            // matches, the first three are kept. Null limits keeps everything.
            if (++count <= LIMIT || limits == null || !Boolean.TRUE.equals(limits.get(group))) {
                result.add(match);
            }
        }
        if (group != null) {
            result.add(item(group, false));
        }
        list.clear();
        list.addAll(result);
    }

    /** A header before each group that ends in a footer. */
    public static void addGroupItems(ArrayList list) {
        // Walks backwards so an inserted header doesn't shift positions still to visit. Setting i
        // to first resumes before the group.
        for (int i = list.size() - 1; i >= 0; i--) {
            Match footer = (Match) list.get(i);
            if (footer.isFooterItem()) {
                int first = i;
                while (first > 0 && footer.getGroup().equals(((Match) list.get(first - 1)).getGroup())) {
                    first--;
                }
                list.add(first, item(footer.getGroup(), true));
                i = first;
            }
        }
    }

    private static Match item(String group, boolean header) {
        Match item = new OpponentMatch();
        item.setGroup(group);
        item.setHeaderItem(header);
        item.setFooterItem(!header);
        return item;
    }
}

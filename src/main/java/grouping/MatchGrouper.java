package grouping;

import com.msi.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;
import java.util.List;

/** Picks the matches of one group ("Requests", "Progress", "Finished") out of a server page. */
public class MatchGrouper {

    /** A new list with the matches of the group, in page order; a null group keeps them all. */
    public ArrayList group(List<OpponentMatch> matches, String group) {
        ArrayList result = new ArrayList();
        for (OpponentMatch match : matches) {
            // A null group keeps every match; otherwise a match whose group is null is skipped,
            // since equals is called on the group argument.
            if (group == null || group.equals(match.getGroup())) {
                result.add(match);
            }
        }
        return result;
    }
}

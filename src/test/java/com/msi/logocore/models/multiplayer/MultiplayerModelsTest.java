/*
 * Tests three things: which player the game picks as the single opponent, how TimeFormatter keeps
 * only the largest units, and how match rows deduplicate in a HashSet.
 */
package com.msi.logocore.models.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import utils.TimeFormatter;

public class MultiplayerModelsTest {
    private static final Gson GSON = new Gson();

    /**
     * Builds the player from JSON so that the "id" and "is_dummy" keys are mapped as the app
     * receives them.
     */
    private static MPPlayer player(String id, boolean dummy) {
        return GSON.fromJson("{\"id\":\"" + id + "\",\"is_dummy\":" + dummy + "}", MPPlayer.class);
    }

    @Test
    public void singleOpponentIsTheFirstRealOneElseTheFirst() {
        MPPlayer bot = player("bot", true), ann = player("ann", false), bob = player("bob", false);
        // The first non-dummy player is picked even when a dummy comes before it. assertSame shows
        // the same instance is returned, not a copy.
        assertSame(ann, MPPlayer.getSingleOpponent(new ArrayList<>(Arrays.asList(bot, ann, bob))));
        // If every player is a dummy, the first one is picked. An empty or null list gives null.
        assertSame(bot, MPPlayer.getSingleOpponent(new ArrayList<>(Arrays.asList(bot))));
        assertNull(MPPlayer.getSingleOpponent(new ArrayList<>()));
        assertNull(MPPlayer.getSingleOpponent(null));
    }

    @Test
    public void timeFormatsKeepTheLargestUnits() {
        long s = 1000, m = 60 * s, h = 60 * m, d = 24 * h;
        // The second argument counts unit places from the largest non-zero one. Places that are
        // zero are skipped, so d plus 30 s with 2 places shows "1d", and h plus 1 s with 3 places
        // shows "1h 1s".
        assertEquals("1d 2h", TimeFormatter.format(d + 2 * h + 3 * m + 4 * s, 2));
        assertEquals("1d", TimeFormatter.format(d + 30 * s, 2));
        assertEquals("2h 5m", TimeFormatter.format(2 * h + 5 * m + 59 * s, 2));
        assertEquals("1h 1s", TimeFormatter.format(h + s, 3));
        // Units are truncated: 59,999 ms shows "59s". A negative duration shows "0s".
        assertEquals("59s", TimeFormatter.format(59 * s + 999, 2));
        assertEquals("0s", TimeFormatter.format(-5 * m, 2));
    }

    @Test
    public void listDeduplicationKeepsOneRowPerMatchAndPerGroupHeader() {
        OpponentMatch header = new OpponentMatch(), otherHeader = new OpponentMatch();
        header.setGroup("Progress");
        header.setHeaderItem(true);
        otherHeader.setGroup("Finished");
        otherHeader.setHeaderItem(true);
        HashSet<Match> rows = new HashSet<>(Arrays.asList(new OpponentMatch("a"), new OpponentMatch("a"),
                new OpponentMatch("b"), header, otherHeader, header));
        // The two "a" rows count once, and the repeated header is one instance. The two headers
        // differ only by group and count separately, which leaves a, b and two headers: four rows.
        assertEquals(4, rows.size());
    }
}

package com.msi.logocore.models.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.socket.MatchJoinedObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import utils.TimeFormatter;

public class MultiplayerModelsTest {
    private static final Gson GSON = new Gson();

    private static MPPlayer player(String id, boolean dummy) {
        return GSON.fromJson("{\"id\":\"" + id + "\",\"is_dummy\":" + dummy + "}", MPPlayer.class);
    }

    @Test
    public void singleOpponentIsTheFirstRealOneElseTheFirst() {
        MPPlayer bot = player("bot", true), ann = player("ann", false), bob = player("bob", false);
        assertSame(ann, MPPlayer.getSingleOpponent(new ArrayList<>(Arrays.asList(bot, ann, bob))));
        assertSame(bot, MPPlayer.getSingleOpponent(new ArrayList<>(Arrays.asList(bot))));
        assertNull(MPPlayer.getSingleOpponent(new ArrayList<>()));
        assertNull(MPPlayer.getSingleOpponent(null));
    }

    @Test
    public void timeFormatsKeepTheLargestUnits() {
        long s = 1000, m = 60 * s, h = 60 * m, d = 24 * h;
        assertEquals("1d 2h", TimeFormatter.format(d + 2 * h + 3 * m + 4 * s, 2));
        assertEquals("1d", TimeFormatter.format(d + 30 * s, 2));
        assertEquals("2h 5m", TimeFormatter.format(2 * h + 5 * m + 59 * s, 2));
        assertEquals("1h 1s", TimeFormatter.format(h + s, 3));
        assertEquals("59s", TimeFormatter.format(59 * s + 999, 2));
        assertEquals("0s", TimeFormatter.format(-5 * m, 2));
    }

    @Test
    public void serverJsonMapsOntoMatchesAndEvents() {
        long now = System.currentTimeMillis();
        OpponentMatch match = GSON.fromJson("{\"id\":\"m1\",\"group\":\"Finished\",\"winners\":[\"ann\"],"
                + "\"scores\":{\"ann\":3},\"created_at\":" + (now - 90000) + ",\"expires_at\":" + (now + 3600000)
                + ",\"my_wins\":2,\"opponents\":[{\"id\":\"bob\",\"level\":4}]}", OpponentMatch.class);
        assertEquals("3", match.getPlayerScore("ann"));
        assertEquals("0", match.getPlayerScore("bob"));
        assertEquals(90, match.getCreatedAtDiff(), 1);
        assertEquals(3600000, match.getExpiresAtDiff(), 1000);
        assertEquals(4, match.getOpponents().get(0).getLevel());

        MatchJoinedObject joined = GSON.fromJson("{\"match\":{\"id\":\"m1\",\"size\":2},"
                + "\"players\":[{\"id\":\"me\"},{\"id\":\"bob\"}]}", MatchJoinedObject.class);
        assertEquals(2, joined.getMatch().getSize());
        assertEquals("bob", joined.getOpponents("me").get(0).getId());
        assertEquals(1, joined.getOpponents("me").size());

        assertEquals(MatchInviteObject.InvitationType.OPPONENT_JOINED, GSON.fromJson(
                "{\"invitation_type\":\"OPPONENT_JOINED\"}", MatchInviteObject.class).getInvitationType());
        MatchInviteObject local = new MatchInviteObject("m7");
        assertEquals("m7", local.getOpponentMatch().getId());
        assertEquals(MatchInviteObject.InvitationType.DEFAULT_MATCH_INVITE, local.getInvitationType());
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
        assertEquals(4, rows.size());
    }
}

package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Part of the game-server stand-in (GameServer): the REST calls NetworkService and MPNetworkService
 * make, over ServerState:
 * authorize finds or makes the player of (via, token) and returns a fresh auth token; deauthorize
 * ends that session and answers with a new guest; a facebook friends sync makes the player friends
 * with every other facebook player (the stand-in knows no real friend lists); matches are seen by
 * the asking player, grouped Requests (Pending), Progress (Playing) and Finished (Finished, Rejected,
 * Expired), newest first, PAGE per group, find-by pages one group (weight = how many are shown).
 * GET /images/*.png serves one placeholder image (profile pictures, the channel's logos).
 */
final class RestApi {
    static final int PAGE = 10;
    private static final Gson GSON = new Gson();
    // an 8x8 grey PNG
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAAAAADhZOFXAAAADklEQVR42mOYBwUMlDEAjpMngWBVfzcAAAAASUVORK5CYII=");
    private static final String[] GROUPS = {"Requests", "Progress", "Finished"};

    private final ServerState state;

    RestApi(GameServer server) {
        this.state = server.state;
    }

    MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        }
        String call = request.getMethod() + " " + path.replaceFirst("^/api/", "");
        synchronized (state) {
            switch (call) {
                case "POST auth/authorize":
                    return authorize(body(request), url);
                case "POST auth/deauthorize":
                    return deauthorize(body(request), url);
                case "POST friends":
                    return syncFriends(body(request));
                case "GET user":
                    return withPlayer(url.queryParameter("session_key"), p -> ok(user(p)));
                case "GET friends/sp-stats":
                    return withPlayer(url.queryParameter("auth_token"), p -> ok(friends(p, true)));
                case "GET friends":
                    return withPlayer(url.queryParameter("auth_token"), p -> ok(friends(p, false)));
                case "GET matches":
                    return withPlayer(url.queryParameter("auth_token"), p -> ok(matches(p, null, 0)));
                case "GET matches/find-by":
                    // every match here is of one game type, so game_type selects nothing
                    return withPlayer(url.queryParameter("auth_token"), p -> ok(matches(p,
                            url.queryParameter("find_by"), Integer.parseInt(url.queryParameter("weight")))));
                default:
                    return error(404, "Not found");
            }
        }
    }

    private MockResponse authorize(JsonObject body, HttpUrl url) {
        String via = str(body, "via"), token = str(body, "token");
        if (via == null || token == null) {
            return error(400, "via and token are required");
        }
        JsonObject local = body.has("user") ? body.getAsJsonObject("user") : null;
        String name = local != null && str(local, "name") != null ? str(local, "name") : "Player " + (state.players.size() + 1);
        ServerState.Player p = state.login(via, token, name);
        if (p.picture == null) { // a new player: it takes the local profile's progress
            p.picture = url.resolve("/images/player.png").toString();
            JsonObject sp = local != null ? local.getAsJsonObject("sp_stats") : null;
            p.logosSolved = sp != null && sp.has("logos_solved") ? sp.get("logos_solved").getAsInt() : 0;
        }
        return ok(auth(p));
    }

    private MockResponse deauthorize(JsonObject body, HttpUrl url) {
        ServerState.Player old = state.byToken(str(body, "authToken"));
        if (old != null) {
            old.authToken = null;
        }
        ServerState.Player guest = state.newPlayer("Guest");
        guest.via = "guest";
        guest.picture = url.resolve("/images/player.png").toString();
        return ok(auth(guest));
    }

    private MockResponse syncFriends(JsonObject body) {
        return withPlayer(str(body, "authToken"), me -> {
            for (ServerState.Player p : state.players.values()) {
                if (p != me && "facebook".equals(p.via)) {
                    me.friendIds.add(p.id);
                    p.friendIds.add(me.id);
                }
            }
            return ok(friends(me, false));
        });
    }

    private JsonObject auth(ServerState.Player p) {
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", p.authToken);
        o.add("user", user(p));
        return o;
    }

    /** The player as User reads it, with its multiplayer record from the finished matches. */
    private JsonObject user(ServerState.Player p) {
        JsonObject o = p.toJson();
        o.addProperty("first_name", p.name.split(" ")[0]);
        JsonObject sp = new JsonObject();
        sp.addProperty("logos_solved", p.logosSolved);
        o.add("sp_stats", sp);
        int wins = 0, losses = 0, points = 0, wrong = 0;
        for (ServerState.GameMatch m : state.matches.values()) {
            if (m.playerIds.contains(p.id) && "Finished".equals(m.status)) {
                wins += m.winners.contains(p.id) ? 1 : 0;
                losses += !m.winners.isEmpty() && !m.winners.contains(p.id) ? 1 : 0;
                int score = m.scores.getOrDefault(p.id, 0);
                points += score;
                wrong += MatchChannel.LOGOS - score;
            }
        }
        JsonObject mp = new JsonObject();
        mp.addProperty("total_wins", wins);
        mp.addProperty("total_losses", losses);
        mp.addProperty("total_points", points);
        // a score is the player's right answers: the points are the correct ones
        mp.addProperty("total_correct", points);
        mp.addProperty("total_wrong", wrong);
        o.add("mp_stats", mp);
        return o;
    }

    /** FriendsResponse (with single-player stats) or MPFriendsResponse. */
    private JsonObject friends(ServerState.Player me, boolean spStats) {
        JsonArray list = new JsonArray();
        for (String id : me.friendIds) {
            ServerState.Player f = state.players.get(id);
            JsonObject o = f.toJson();
            if (spStats) {
                o.addProperty("logos_solved", f.logosSolved);
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("friends", list);
        return o;
    }

    /** MatchesResponse: a page of one group from offset, or the first page of every group. */
    private JsonObject matches(ServerState.Player me, String group, int offset) {
        List<ServerState.GameMatch> mine = new ArrayList<>();
        for (ServerState.GameMatch m : state.matches.values()) {
            // a search that no opponent joined is no match to list
            if (m.playerIds.contains(me.id) && m.playerIds.size() > 1) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong((ServerState.GameMatch m) -> m.createdAt).reversed());
        JsonArray page = new JsonArray();
        JsonObject counts = new JsonObject();
        for (String g : GROUPS) {
            List<ServerState.GameMatch> inGroup = new ArrayList<>();
            for (ServerState.GameMatch m : mine) {
                if (g.equals(group(m))) {
                    inGroup.add(m);
                }
            }
            counts.addProperty(g.toLowerCase(), inGroup.size());
            if (group == null || group.equals(g)) {
                int from = Math.min(offset, inGroup.size());
                for (ServerState.GameMatch m : inGroup.subList(from, Math.min(from + PAGE, inGroup.size()))) {
                    page.add(opponentMatch(me, m));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("opponent_matches", page);
        o.add("group_counts", counts);
        return o;
    }

    private static String status(ServerState.GameMatch m) {
        return "Pending".equals(m.status) && m.expiresAt < System.currentTimeMillis() ? "Expired" : m.status;
    }

    private static String group(ServerState.GameMatch m) {
        String s = status(m);
        return "Pending".equals(s) ? "Requests" : "Playing".equals(s) ? "Progress" : "Finished";
    }

    /** The match as OpponentMatch reads it, seen by me: playable when it waits for me, my record against its opponents. */
    JsonObject opponentMatch(ServerState.Player me, ServerState.GameMatch m) {
        String group = group(m);
        boolean invitedByMe = me.id.equals(m.inviterId);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("group", group);
        o.addProperty("status", status(m));
        o.addProperty("size", m.size);
        o.addProperty("playable", "Requests".equals(group) ? !invitedByMe : "Progress".equals(group) && !m.scores.containsKey(me.id));
        o.addProperty("cancellable", "Requests".equals(group) && invitedByMe);
        o.add("winners", GSON.toJsonTree(m.winners));
        o.add("scores", GSON.toJsonTree(m.scores));
        o.addProperty("created_at", m.createdAt);
        o.addProperty("expires_at", m.expiresAt);
        JsonArray opponents = new JsonArray();
        List<String> ids = new ArrayList<>(m.playerIds);
        ids.remove(me.id);
        for (String id : ids) {
            opponents.add(state.players.get(id).toJson());
        }
        o.add("opponents", opponents);
        int wins = 0, losses = 0;
        for (ServerState.GameMatch other : state.matches.values()) {
            if ("Finished".equals(other.status) && other.playerIds.contains(me.id) && other.playerIds.containsAll(ids)) {
                wins += other.winners.contains(me.id) ? 1 : 0;
                losses += !other.winners.isEmpty() && !other.winners.contains(me.id) ? 1 : 0;
            }
        }
        o.addProperty("my_wins", wins);
        o.addProperty("my_losses", losses);
        return o;
    }

    private interface PlayerCall {
        MockResponse answer(ServerState.Player p);
    }

    private MockResponse withPlayer(String authToken, PlayerCall call) {
        ServerState.Player p = authToken == null ? null : state.byToken(authToken);
        return p == null ? error(401, "Unauthorized") : call.answer(p);
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static MockResponse ok(JsonObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return ok(o).setResponseCode(code);
    }
}

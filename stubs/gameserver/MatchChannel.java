package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import gameserver.ServerState.GameMatch;
import gameserver.ServerState.Player;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Part of the game-server stand-in (GameServer): the real-time match channel, one WebSocket per
 * connected player, messages {"event": name, "data": {...}} with the keys of the app's socket
 * models. It plays the opponent: players who are not connected (random-match bots, and friends
 * whose status is "Online") join, get ready and load at once. The public methods push server
 * events to connected players, for tests and runs.
 */
public final class MatchChannel {
    private static final long JOIN_DELAY_MS = 1000;
    // a match's logos (a score is how many of them the player named)
    static final int LOGOS = 5;
    private static final int LOGO_IMAGES = 14, TIME_LIMIT = 30;

    /** What the channel tracks of a match beyond ServerState. */
    private static final class Live {
        final Set<String> joined = new LinkedHashSet<>(), ready = new HashSet<>();
        final Map<String, Integer> progress = new HashMap<>();
        boolean random, loadingSent, roundSent;
    }

    private final GameServer server;
    private final Gson gson = new Gson();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, String> current = new ConcurrentHashMap<>();
    private final Map<String, Live> live = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "match-channel");
        t.setDaemon(true);
        return t;
    });

    MatchChannel(GameServer server) {
        this.server = server;
    }

    MockResponse upgrade(RecordedRequest request) {
        Player player = server.state.byToken(request.getRequestUrl().queryParameter("auth_token"));
        if (player == null) {
            return new MockResponse().setResponseCode(401).setBody("{\"message\":\"Unauthorized\"}");
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                sockets.put(player.id, ws);
                player.status = "Online";
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
                handle(player, msg.get("event").getAsString(), msg.getAsJsonObject("data"));
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, null);
                gone(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                gone(ws);
            }

            private void gone(WebSocket ws) {
                if (sockets.remove(player.id, ws)) {
                    player.status = "Offline";
                    disconnected(player.id);
                }
            }
        });
    }

    // A player who leaves a match being made or played cancels it for the others.
    private synchronized void disconnected(String id) {
        GameMatch m = server.state.matches.get(current.getOrDefault(id, ""));
        if (m != null && ("Pending".equals(m.status) && live(m).joined.size() > 1 || "Playing".equals(m.status))) {
            cancel(m.id, id, "playerDisconnect");
        }
    }

    private synchronized void handle(Player p, String event, JsonObject data) {
        GameMatch m = server.state.matches.get(current.getOrDefault(p.id, ""));
        switch (event) {
            case "findRandomMatch":
                findRandom(p, m);
                break;
            case "requestInviteLink":
                send(p.id, "challenge", challenge(open(p, m)));
                break;
            case "sendOpponents":
                List<String> ids = new ArrayList<>();
                data.getAsJsonArray("opponents").forEach(e -> ids.add(e.getAsString()));
                sendOpponents(p, m, ids, Math.max(2, data.get("type").getAsInt()));
                break;
            case "joinMatch":
                String id = data.get("match_id").getAsString();
                join(p, server.state.matches.get(id), id);
                break;
            case "startMatch":
                if (m != null) {
                    live(m).ready.add(p.id);
                    maybeLoad(m);
                }
                break;
            case "sendProgress":
                if (m != null) {
                    progress(p, m, data.get("progress").getAsInt());
                }
                break;
            case "cancelMatch":
                if (m != null) {
                    cancel(m.id, p.id, p.id.equals(m.inviterId) ? "playerCancel" : "playerReject");
                }
                break;
            default: // messengerShare: only noted by the server
                break;
        }
    }

    // The player's own pending match (the one an invite link points to), made if there is none.
    private GameMatch open(Player p, GameMatch m) {
        if (m != null && "Pending".equals(m.status) && p.id.equals(m.inviterId)) {
            return m;
        }
        m = server.state.newMatch(p);
        m.inviterId = p.id;
        live(m).joined.add(p.id);
        current.put(p.id, m.id);
        return m;
    }

    // Joins another player's search, or searches with the own match, which a bot joins unless a player comes first.
    private void findRandom(Player p, GameMatch own) {
        for (GameMatch m : server.state.matches.values()) {
            Live l = live.get(m.id);
            if (l != null && l.random && "Pending".equals(m.status) && !l.joined.contains(p.id) && l.joined.size() < m.size) {
                l.ready.add(p.id);
                addMember(m, p.id);
                return;
            }
        }
        GameMatch m = open(p, own);
        live(m).random = true;
        live(m).ready.add(p.id);
        timer.schedule(() -> botJoins(m), JOIN_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void botJoins(GameMatch m) {
        if ("Pending".equals(m.status) && live(m).joined.size() < m.size) {
            Player bot = server.state.newPlayer("Bot");
            bot.status = "Online";
            bot.bot = true;
            addMember(m, bot.id);
        }
    }

    private void sendOpponents(Player p, GameMatch m, List<String> ids, int size) {
        // The same request again (a rematch sends it once more with the link) only invites again.
        if (m == null || !"Pending".equals(m.status) || !p.id.equals(m.inviterId) || !m.playerIds.containsAll(ids)) {
            m = open(p, null);
            m.size = size;
            m.playerIds.addAll(ids);
            send(p.id, "challenge", challenge(m));
        }
        for (String id : ids) {
            Player o = server.state.players.get(id);
            if (o == null) {
                continue;
            }
            send(id, "matchInvite", inviteData(m, p.id, id));
            if ("Busy".equals(o.status)) {
                send(p.id, "opponentBusy", obj("match_id", m.id, "player", player(id)));
                continue;
            }
            send(p.id, "status", obj("id", id, "status", o.status));
            if (!sockets.containsKey(id) && "Online".equals(o.status)) {
                GameMatch match = m;
                timer.schedule(() -> autoJoin(match, id), JOIN_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    private synchronized void autoJoin(GameMatch m, String id) {
        if ("Pending".equals(m.status)) {
            addMember(m, id);
        }
    }

    private void join(Player p, GameMatch m, String id) {
        if (m != null && m.expiresAt < System.currentTimeMillis() && "Pending".equals(m.status)) {
            m.status = "Expired";
        }
        // an expired or declined match says why by its status alone, with no reason
        boolean closed = m == null || "Expired".equals(m.status) || "Rejected".equals(m.status);
        String reason = closed ? null
                : "Finished".equals(m.status) || m.scores.containsKey(p.id) ? "alreadyPlayed"
                : !m.playerIds.contains(p.id) && m.playerIds.size() >= m.size ? "full" : null;
        if (closed || reason != null) {
            Object match = m != null ? match(m, p.id) : obj("id", id, "status", "Expired");
            send(p.id, "matchNotJoined", obj("reason", reason, "match", match));
        } else {
            addMember(m, p.id);
        }
    }

    private void addMember(GameMatch m, String id) {
        if (!m.playerIds.contains(id)) {
            m.playerIds.add(id);
        }
        Live l = live(m);
        l.joined.add(id);
        current.put(id, m.id);
        List<Object> players = new ArrayList<>();
        l.joined.forEach(j -> players.add(player(j)));
        for (String j : l.joined) {
            send(j, "matchJoined", obj("match", match(m, j), "players", players));
        }
        maybeLoad(m);
    }

    // Loading data once the match is full and everyone is ready (players the stand-in plays always are).
    private void maybeLoad(GameMatch m) {
        Live l = live(m);
        if (l.loadingSent || l.joined.size() < m.size) {
            return;
        }
        for (String id : l.joined) {
            if (sockets.containsKey(id) && !l.ready.contains(id)) {
                return;
            }
        }
        l.loadingSent = true;
        m.status = "Playing";
        List<Object> logos = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (int i = 1; i <= LOGO_IMAGES; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        for (int n : numbers.subList(0, LOGOS)) {
            logos.add(obj("question_image_url", url("images/" + n + ".png"), "answer_image_url", url("images/" + n + ".png")));
        }
        for (String id : l.joined) {
            send(id, "loading", obj("logos", logos));
        }
    }

    // A path on the stand-in's own host, beside api/.
    private String url(String path) {
        return server.apiUrl().replaceFirst("api/$", path);
    }

    // Tells the player the opponents' statuses; the first round once everyone has loaded all.
    private void progress(Player p, GameMatch m, int value) {
        Live l = live(m);
        l.progress.put(p.id, value);
        boolean all = true;
        for (String id : l.joined) {
            if (!id.equals(p.id)) {
                send(p.id, "status", obj("id", id, "status", server.state.players.get(id).status));
            }
            all &= !sockets.containsKey(id) || l.progress.getOrDefault(id, 0) >= 100;
        }
        if (all && l.loadingSent && !l.roundSent) {
            l.roundSent = true;
            for (String id : l.joined) {
                send(id, "round", obj("round", 1, "time_limit", TIME_LIMIT));
            }
        }
    }

    private Live live(GameMatch m) {
        return live.computeIfAbsent(m.id, k -> new Live());
    }

    private Map<String, Object> challenge(GameMatch m) {
        return obj("match_id", m.id, "invite_link", url("invite/" + m.id));
    }

    // the match as the invited player sees it (its opponents, playable)
    private Map<String, Object> inviteData(GameMatch m, String creatorId, String invitedId) {
        return obj("creator", player(creatorId), "invitation_type", "DEFAULT_MATCH_INVITE", "opponent_match", match(m, invitedId));
    }

    // --- pushes: server events a test or run sends to connected players ---

    /** A match from one player to another, announced to the invited one. */
    public synchronized GameMatch invite(String fromId, String toId) {
        GameMatch m = server.state.newMatch(server.state.players.get(fromId), server.state.players.get(toId));
        m.inviterId = fromId;
        live(m).joined.add(fromId);
        send(toId, "matchInvite", inviteData(m, fromId, toId));
        return m;
    }

    /** A member cancels; the others are told. reason: "playerReject", "playerDisconnect" or "playerCancel". byId null: the server cancels it (no player sent). */
    public synchronized void cancel(String matchId, String byId, String reason) {
        GameMatch m = server.state.matches.get(matchId);
        m.status = "Rejected";
        for (String id : m.playerIds) {
            current.remove(id, matchId);
            if (!id.equals(byId)) {
                send(id, "matchCancelled", obj("match", match(m, id), "player", byId == null ? null : player(byId), "reason", reason));
            }
        }
    }

    public synchronized void update(String matchId) {
        GameMatch m = server.state.matches.get(matchId);
        m.playerIds.forEach(id -> send(id, "matchUpdated", obj("opponent_match", match(m, id))));
    }

    /** Ends the match; the best scores (GameMatch.scores) win. */
    public synchronized void finish(String matchId) {
        GameMatch m = server.state.matches.get(matchId);
        m.status = "Finished";
        int best = m.scores.values().stream().max(Integer::compare).orElse(0);
        m.winners.clear();
        m.scores.forEach((id, score) -> {
            if (score == best) m.winners.add(id);
        });
        for (String id : m.playerIds) {
            current.remove(id, matchId);
            send(id, "matchFinished", obj("opponent_match", match(m, id)));
        }
    }

    public synchronized void remove(String matchId) {
        GameMatch m = server.state.matches.remove(matchId);
        m.playerIds.forEach(id -> send(id, "matchRemoved", obj("match_id", matchId)));
    }

    /** A player's status changed ("Online", "Busy", "Offline"): told to everyone connected. */
    public synchronized void status(String playerId, String status) {
        server.state.players.get(playerId).status = status;
        sockets.keySet().forEach(id -> send(id, "status", obj("id", playerId, "status", status)));
    }

    public synchronized void serverMessage(String playerId, String title, String message) {
        send(playerId, "serverMessage", obj("title", title, "message", message));
    }

    // --- JSON ---

    private void send(String playerId, String event, Object data) {
        WebSocket ws = sockets.get(playerId);
        if (ws != null) {
            ws.send(gson.toJson(obj("event", event, "data", data)));
        }
    }

    private JsonElement player(String id) {
        return server.state.players.get(id).toJson();
    }

    // The match as the viewer's OpponentMatch (also read as a plain Match).
    private JsonElement match(GameMatch m, String viewer) {
        return server.rest.opponentMatch(server.state.players.get(viewer), m);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }
}

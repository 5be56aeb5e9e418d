package gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

/** The game-server stand-in's in-memory players and matches, shared by RestApi and MatchChannel. */
public final class ServerState {
    public static final class Player {
        public String id;
        /** How the player signed in ("facebook", "guest") and that login's token (authorize's via and token). */
        public String via;
        public String loginToken;
        public String authToken;
        public String name;
        public String picture;
        public String country = "US";
        public int level = 1;
        /** "Online", "Busy" or "Offline", as MPPlayer shows it. */
        public String status = "Offline";
        public final Set<String> friendIds = new LinkedHashSet<>();
        /** Single-player progress, taken from the local profile the app sends on its first authorize. */
        public int logosSolved;
        /** A random-match opponent the stand-in plays. */
        public boolean bot;

        /** The player as MPPlayer reads it. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("picture", picture);
            o.addProperty("level", level);
            o.addProperty("status", status);
            o.addProperty("country", country);
            o.addProperty("is_dummy", bot);
            return o;
        }
    }

    public static final class GameMatch {
        public String id;
        public final List<String> playerIds = new ArrayList<>();
        /** "Pending", "Playing", "Finished", "Rejected" or "Expired", as the match rows read it. */
        public String status = "Pending";
        public String inviterId;
        /** How many players the match takes (a friend match may take more than 2). */
        public int size = 2;
        public final Map<String, Integer> scores = new HashMap<>();
        public final List<String> winners = new ArrayList<>();
        public long createdAt = System.currentTimeMillis();
        public long expiresAt = createdAt + 24 * 3600 * 1000L;
    }

    public final Map<String, Player> players = new ConcurrentHashMap<>();
    public final Map<String, GameMatch> matches = new ConcurrentHashMap<>();

    public synchronized Player byToken(String authToken) {
        for (Player p : players.values()) {
            if (p.authToken != null && p.authToken.equals(authToken)) {
                return p;
            }
        }
        return null;
    }

    public synchronized Player newPlayer(String name) {
        Player p = new Player();
        p.id = UUID.randomUUID().toString();
        p.authToken = UUID.randomUUID().toString();
        p.name = name;
        players.put(p.id, p);
        return p;
    }

    /** The player who signed in with this (via, token), made on its first login; always a fresh auth token. */
    public synchronized Player login(String via, String token, String name) {
        for (Player p : players.values()) {
            if (via.equals(p.via) && token.equals(p.loginToken)) {
                p.authToken = UUID.randomUUID().toString();
                return p;
            }
        }
        Player p = newPlayer(name);
        p.via = via;
        p.loginToken = token;
        return p;
    }

    public synchronized GameMatch newMatch(Player... members) {
        GameMatch m = new GameMatch();
        m.id = UUID.randomUUID().toString();
        for (Player p : members) {
            m.playerIds.add(p.id);
        }
        matches.put(m.id, m);
        return m;
    }
}

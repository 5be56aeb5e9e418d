package app.socket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The matchmaking messages the app sends to the game server on the match channel (MatchEventHub). */
public abstract class MatchTracker {

    /**
     * Sends the event with no payload.
     */
    public static void findRandomMatch() {
        send("findRandomMatch", null);
    }

    /** Invites these player ids to a new match of size matchSize; the server answers with a challenge. */
    public static void sendOpponents(ArrayList opponents, int matchSize) {
        JsonObject data = new JsonObject();
        data.add("opponents", new Gson().toJsonTree(opponents));
        // The server reads the match size under the key "type", not "size".
        data.addProperty("type", matchSize);
        send("sendOpponents", data);
    }

    public static void joinMatch(String matchId) {
        JsonObject data = new JsonObject();
        data.addProperty("match_id", matchId);
        send("joinMatch", data);
    }

    public static void requestInviteLink() {
        send("requestInviteLink", null);
    }

    /** How much of the match's images is loaded, in percent. */
    public static void sendProgress(int progress) {
        JsonObject data = new JsonObject();
        data.addProperty("progress", progress);
        send("sendProgress", data);
    }

    public static void startMatch() {
        send("startMatch", null);
    }

    public static void cancelMatch() {
        send("cancelMatch", null);
    }

    public static void onMessengerShare() {
        send("messengerShare", null);
    }

    /**
     * Every message goes through the hub's single instance; data is null for events that carry no
     * payload.
     */
    private static void send(String event, JsonObject data) {
        MatchEventHub.getInstance().send(event, data);
    }
}

/*
 * Keeps one WebSocket to the game server for the current auth token and routes its incoming events
 * to listeners grouped by kind and keyed by a caller-chosen string. The channel opens lazily
 * through connect(), which runs when a joined or update listener registers or when send() is
 * called. OkHttp's thread parses each frame, then posts it to the main handler, where dispatch
 * decodes the data with Gson according to the event name and fans it out. The socket and its token
 * are guarded by the hub's monitor, but the listener maps have no lock and are read inside
 * dispatch on the main thread. When the current socket closes or fails, dropped() forgets it, so
 * the next connect opens a fresh one.
 */
package app.socket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.msi.logocore.models.ServerMessage;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.multiplayer.EventCache;
import com.msi.logocore.models.socket.ChallengeRequestObject;
import com.msi.logocore.models.socket.LoadingObject;
import com.msi.logocore.models.socket.MatchCancelObject;
import com.msi.logocore.models.socket.MatchFinishedObject;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.socket.MatchJoinedObject;
import com.msi.logocore.models.socket.MatchNotJoinedObject;
import com.msi.logocore.models.socket.MatchUpdatedObject;
import com.msi.logocore.models.socket.OpponentBusyObject;
import com.msi.logocore.models.socket.RoundObject;
import com.msi.logocore.models.socket.StatusObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import app.network.HttpClientProvider;
import app.util.AppPrefs;
import app.utils.Logger;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The match-event hub: the game server's real-time channel (a WebSocket opened for the signed-in
 * player when first needed) and the listeners its events go to, by key, on the main thread.
 * Every message is {"event": name, "data": {...}}; MatchTracker sends through it.
 */
public class MatchEventHub {
    private static final String TAG = "MatchEventHub";
    /**
     * Created on first getInstance call; that method is synchronized so concurrent first calls
     * still share one hub.
     */
    private static MatchEventHub instance;

    /** The matchmaking screen's events. */
    public interface MatchJoinedListener {
        void onMatchJoined(MatchJoinedObject object);
        void onMatchNotJoinedEvent(MatchNotJoinedObject object);
        void onChallengeReceived(ChallengeRequestObject request);
        void onOpponentBusyEvent(OpponentBusyObject object);
        void onInviteReceived(MatchInviteObject object);
    }

    /** How a match ends for the matchmaking screen; onDialogEvent: the channel was lost, onLoadingFinished: the server closed it. */
    public interface MatchCancelListener {
        void onMatchCancelledEvent(MatchCancelObject object);
        void onMatchFinishedEvent(MatchFinishedObject object);
        void onServerMessage(ServerMessage message);
        void onDialogEvent(Object... params);
        void onLoadingFinished();
    }

    /** onAnyEvent gets every event (name, data JSON), onLegacyEvent those with no handler here. */
    public interface RoundListener {
        void onLoadingEvent(LoadingObject object);
        void onRoundEvent(RoundObject object);
        void onAnyEvent(Object... params);
        void onLegacyEvent(Object... params);
    }

    /** A player's status. The hub calls onStatusUpdate; the matchmaking screen writes onStatusEvent instead. */
    public interface StatusListener {
        /**
         * Forwarding here means an implementer that overrides only onStatusEvent still receives
         * the hub's calls; one that overrides onStatusUpdate replaces this forwarding and
         * onStatusEvent is then never reached.
         */
        default void onStatusUpdate(StatusObject object) {
            onStatusEvent(object);
        }

        default void onStatusEvent(StatusObject object) {
        }
    }

    /** The matches list's events. */
    public interface MatchUpdateListener {
        void onMatchInvite(MatchInviteObject object);
        void onMatchCancel(MatchCancelObject object);
        void onMatchUpdated(MatchUpdatedObject object);
        void onMatchFinished(MatchFinishedObject object);
        void onMatchRemoved(String matchId);
        void onServerMessage(ServerMessage message);
    }

    /**
     * Putting an existing key replaces the earlier listener in place; LinkedHashMap keeps
     * first-insertion order, so dispatch notifies listeners in the order their keys were first
     * added.
     */
    private final Map<String, MatchJoinedListener> joinedListeners = new LinkedHashMap<>();
    private final Map<String, MatchCancelListener> cancelListeners = new LinkedHashMap<>();
    private final Map<String, RoundListener> roundListeners = new LinkedHashMap<>();
    private final Map<String, StatusListener> statusListeners = new LinkedHashMap<>();
    private final Map<String, MatchUpdateListener> updateListeners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private WebSocket socket;
    /**
     * The token the current socket was opened with; connect compares it with the stored token to
     * detect a different session.
     */
    private String socketToken;

    public static synchronized MatchEventHub getInstance() {
        if (instance == null) {
            instance = new MatchEventHub();
        }
        return instance;
    }

    public void addMatchJoinedListener(String key, MatchJoinedListener listener) {
        joinedListeners.put(key, listener);
        // Only this and addListener open the channel; cancel, round and status listeners
        // registered alone wait until something else connects.
        connect();
    }

    public void removeMatchJoinedListener(String key) {
        joinedListeners.remove(key);
    }

    public void addMatchCancelListener(String key, MatchCancelListener listener) {
        cancelListeners.put(key, listener);
    }

    public void removeMatchCancelListener(String key) {
        cancelListeners.remove(key);
    }

    public void addRoundListener(String key, RoundListener listener) {
        roundListeners.put(key, listener);
    }

    public void removeRoundListener(String key) {
        roundListeners.remove(key);
    }

    public void addStatusListener(String key, StatusListener listener) {
        statusListeners.put(key, listener);
    }

    public void removeStatusListener(String key) {
        statusListeners.remove(key);
    }

    public void addListener(String key, MatchUpdateListener listener) {
        updateListeners.put(key, listener);
        connect();
    }

    public void removeListener(String key) {
        updateListeners.remove(key);
    }

    /** Runs the action once the activity is in front again, i.e. back from the share it started. */
    public void awaitShareResult(Activity activity, Runnable action) {
        // An activity without a lifecycle gets no observer, so the action never runs.
        if (!(activity instanceof LifecycleOwner)) {
            return;
        }
        Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Removing the observer before running makes the action fire on the first
                    // resume only, not on every later one.
                    lifecycle.removeObserver(this);
                    action.run();
                }
            }
        });
    }

    /** Sends a message on the channel, opening it first if needed; without a session nothing is sent. */
    synchronized void send(String event, JsonObject data) {
        WebSocket ws = connect();
        if (ws == null) {
            Logger.warning(TAG, "Not signed in, " + event + " not sent");
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        // A null payload is sent as an empty object, so every message carries a data field.
        message.add("data", data != null ? data : new JsonObject());
        ws.send(message.toString());
    }

    // One channel per session: a new auth token (another login) opens a new one.
    private synchronized WebSocket connect() {
        String token = AppPrefs.getAuthToken();
        // With no session, both send and the listener registrations get null here; registration
        // ignores it and send logs and drops the message.
        if (token.isEmpty()) {
            return null;
        }
        // Example: a socket opened with token A; after a new login stores token B, this check
        // fails on equals, the old socket is closed with the normal-closure code 1000 and a new
        // one is opened with B.
        if (socket == null || !token.equals(socketToken)) {
            if (socket != null) {
                // The old socket's later onClosed or onFailure reaches dropped(), which returns
                // false because socket already points at the replacement, so listeners hear
                // nothing about it.
                socket.close(1000, null);
            }
            Request request = new Request.Builder()
                    .url(ConfigManager.getInstance().getApiBaseUrl() + "socket?auth_token=" + token).build();
            // Recorded before the socket is created so the next connect sees this token as
            // current.
            socketToken = token;
            socket = HttpClientProvider.getClient().newWebSocket(request, new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                    // Handler posts run in the order posted, so events are dispatched on the main
                    // thread in the order they arrived.
                    main.post(() -> dispatch(message.get("event").getAsString(), message.get("data")));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    // Answering the server's close completes the closing handshake, after which
                    // OkHttp calls onClosed.
                    webSocket.close(code, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    if (dropped(webSocket)) {
                        // A clean close by the server is reported as onLoadingFinished; a failure
                        // is reported below as onDialogEvent instead.
                        main.post(() -> each(cancelListeners, l -> l.onLoadingFinished()));
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    Logger.warning(TAG, "Channel lost: " + t);
                    if (dropped(webSocket)) {
                        // The throwable is passed as the single parameter of onDialogEvent.
                        main.post(() -> each(cancelListeners, l -> l.onDialogEvent(t)));
                    }
                }
            });
        }
        return socket;
    }

    // Forgets the channel if it is the current one, so the next message opens a new one.
    private synchronized boolean dropped(WebSocket webSocket) {
        // Identity comparison: only the socket currently held counts; stale sockets return false.
        if (webSocket != socket) {
            return false;
        }
        socket = null;
        return true;
    }

    private void dispatch(String event, JsonElement data) {
        // Every event reaches onAnyEvent first, with data as JSON text; a message without data
        // yields the text "null".
        each(roundListeners, l -> l.onAnyEvent(event, String.valueOf(data)));
        // MatchesFragment passes invites, cancels, finishes and server messages on to the
        // matchmaking screen it holds, so that screen gets them here only when no list listens.
        boolean direct = updateListeners.isEmpty();
        switch (event) {
            case "matchJoined":
                MatchJoinedObject joined = gson.fromJson(data, MatchJoinedObject.class);
                each(joinedListeners, l -> l.onMatchJoined(joined));
                break;
            case "matchNotJoined":
                MatchNotJoinedObject notJoined = gson.fromJson(data, MatchNotJoinedObject.class);
                each(joinedListeners, l -> l.onMatchNotJoinedEvent(notJoined));
                break;
            case "challenge":
                ChallengeRequestObject challenge = gson.fromJson(data, ChallengeRequestObject.class);
                each(joinedListeners, l -> l.onChallengeReceived(challenge));
                break;
            case "opponentBusy":
                OpponentBusyObject busy = gson.fromJson(data, OpponentBusyObject.class);
                each(joinedListeners, l -> l.onOpponentBusyEvent(busy));
                break;
            case "loading":
                LoadingObject loading = gson.fromJson(data, LoadingObject.class);
                each(roundListeners, l -> l.onLoadingEvent(loading));
                break;
            case "round":
                RoundObject round = gson.fromJson(data, RoundObject.class);
                each(roundListeners, l -> l.onRoundEvent(round));
                break;
            case "status":
                StatusObject status = gson.fromJson(data, StatusObject.class);
                each(statusListeners, l -> l.onStatusUpdate(status));
                break;
            case "matchInvite":
                MatchInviteObject invite = gson.fromJson(data, MatchInviteObject.class);
                // Invites are cached before any listener runs, whether or not a list is listening.
                EventCache.getInstance().addMatchInvite(invite);
                if (direct) each(joinedListeners, l -> l.onInviteReceived(invite));
                each(updateListeners, l -> l.onMatchInvite(invite));
                break;
            case "matchCancelled":
                MatchCancelObject cancel = gson.fromJson(data, MatchCancelObject.class);
                // Cancels are cached as well; finished matches and server messages are not.
                EventCache.getInstance().addCancelledMatch(cancel);
                if (direct) each(cancelListeners, l -> l.onMatchCancelledEvent(cancel));
                each(updateListeners, l -> l.onMatchCancel(cancel));
                break;
            case "matchFinished":
                MatchFinishedObject finished = gson.fromJson(data, MatchFinishedObject.class);
                if (direct) each(cancelListeners, l -> l.onMatchFinishedEvent(finished));
                each(updateListeners, l -> l.onMatchFinished(finished));
                break;
            case "serverMessage":
                ServerMessage message = gson.fromJson(data, ServerMessage.class);
                if (direct) each(cancelListeners, l -> l.onServerMessage(message));
                each(updateListeners, l -> l.onServerMessage(message));
                break;
            case "matchUpdated":
                MatchUpdatedObject updated = gson.fromJson(data, MatchUpdatedObject.class);
                each(updateListeners, l -> l.onMatchUpdated(updated));
                break;
            case "matchRemoved":
                // Only the match_id string is read from this payload; no model class is decoded.
                String matchId = data.getAsJsonObject().get("match_id").getAsString();
                each(updateListeners, l -> l.onMatchRemoved(matchId));
                break;
            default:
                // Unknown events reach round listeners twice: once through onAnyEvent above and
                // again here.
                each(roundListeners, l -> l.onLegacyEvent(event, String.valueOf(data)));
        }
    }

    // A copy, as a listener may remove itself while it handles the event.
    private static <T> void each(Map<String, T> listeners, Consumer<T> action) {
        // The snapshot also means a listener added while this event is being handled is not called
        // for it.
        for (T listener : new ArrayList<>(listeners.values())) {
            action.accept(listener);
        }
    }
}

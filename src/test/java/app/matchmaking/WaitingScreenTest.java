/*
 * Drives the matchmaking waiting screen end to end under Robolectric, against the GameServer
 * returned by TestServer.get(). Before each test a new client signs in, and `me` is set to the
 * server's player for the saved auth token. Tests open the screen through MainFragment's public
 * entries, act with clicks, Back and server-channel events, and then check UI texts, the user's MP
 * state and the matches held in the server's state. Server events reach the client on other
 * threads and are posted to the paused main looper. Tests therefore alternate await polling with
 * idle, which runs posted work and advances looper time.
 */
package app.matchmaking;

import static gameserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.msi.logocore.R;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.GameObject;
import com.msi.logocore.models.socket.LogoObject;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.user.User;
import com.msi.logocore.views.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.common.FileUtils;
import app.main.MainFragment;
import app.matches.MatchFactory;
import app.matches.MatchesFragment;
import app.network.AuthManager;
import gameserver.GameServer;
import gameserver.ServerState;
import gameserver.TestServer;

/** The matchmaking screen from MatchFactory, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaitingScreenTest {
    private GameServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * This is the server-side player for this test's signed-in client. awaitMyMatch finds this
     * client's matches by its id as inviter.
     */
    private ServerState.Player me;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Both callbacks fill `done`, so the wait ends on success or on error.
        AtomicReference<Object> done = new AtomicReference<>();
        // A random token per test means no two tests present the same login token to the shared
        // server.
        String token = "fb-" + UUID.randomUUID();
        AuthManager.getInstance().login(activity, "facebook", token, false, false, new AuthManager.AuthCallback<Object>() {
            public void onSuccess(Object r) { done.set(r); }
            public void onError(String e) { done.set(e); }
        });
        await("login", () -> done.get() != null);
        // The player is found by the token the client saved during login, so login must have
        // stored it first.
        me = server.getState().byToken(app.util.AppPrefs.getAuthToken());
    }

    @After
    public void close() {
        // The activity is paused, stopped and destroyed after each test, and the next test builds
        // a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void randomMatchGoesFromSearchThroughVersusToTheRound() {
        WaitingScreenFragment screen = open(main -> main.openChallengeScreen(WaitingScreenFragment.MatchType.FIND_RANDOM_MATCH));
        assertEquals("Finding an opponent", text(screen.getView(), R.id.search_label));
        assertEquals(User.MPUserState.IN_MATCH_MAKING, User.getInstance().getMpUserState());
        // The versus screen counts as shown once the second player's name is filled in.
        await("versus screen", () -> !text(screen.getView(), R.id.player_two_name).isEmpty());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.right_panel).getVisibility());

        FragmentManager fm = activity.getSupportFragmentManager();
        await("round screen (after all images were loaded)", () -> fm.findFragmentByTag("MatchResultFragment") != null);
        Fragment round = fm.findFragmentByTag("MatchResultFragment");
        assertEquals("Round 1: 30 seconds", text(round.getView(), R.id.round_title));
        assertTrue(text(round.getView(), R.id.round_players).contains(me.name));
        // Five logo views are expected, and each logo's question image must already exist at its
        // local file path.
        assertEquals(5, ((LinearLayout) round.getView().findViewById(R.id.round_logos)).getChildCount());
        for (LogoObject logo : ((GameObject) round.getArguments().getSerializable("game")).getLogos()) {
            assertTrue(new File(FileUtils.getLocalPath(logo.getQuestionImageUrl())).exists());
        }
        await("waiting screen closed", () -> !screen.isAdded());
    }

    @Test
    public void cancelOrBackSendsTheCancelClosesAndLeavesTheUserIdle() {
        WaitingScreenFragment screen = open(main -> main.openChallengeScreen(WaitingScreenFragment.MatchType.FIND_RANDOM_MATCH));
        // Null excludes nothing: this takes the newest match this client started.
        ServerState.GameMatch first = awaitMyMatch(null);
        screen.getView().findViewById(R.id.cancel_button).performClick();
        idle(100);
        assertFalse(screen.isAdded());
        assertEquals(User.MPUserState.IDLE, User.getInstance().getMpUserState());
        // The cancel reaches the server asynchronously, so the match's "Rejected" status is
        // awaited.
        await("cancel on the server", () -> "Rejected".equals(first.status));

        WaitingScreenFragment again = open(main -> main.openChallengeScreen(WaitingScreenFragment.MatchType.FIND_RANDOM_MATCH));
        // The rejected first match is excluded so the search opened by the second screen is found.
        ServerState.GameMatch second = awaitMyMatch(first);
        again.getDialog().onBackPressed();
        idle(100);
        assertFalse(again.isAdded());
        assertEquals(User.MPUserState.IDLE, User.getInstance().getMpUserState());
        await("cancel on the server after Back", () -> "Rejected".equals(second.status));
    }

    @Test
    public void opponentCancelShowsTheMessageThenARandomMatchSearchesAgain() throws Exception {
        WaitingScreenFragment screen = open(main -> main.openChallengeScreen(WaitingScreenFragment.MatchType.FIND_RANDOM_MATCH));
        ServerState.GameMatch match = awaitMyMatch(null);
        // The opponent joins on the server; it cancels before the client plays on.
        for (int i = 0; i < 100 && match.playerIds.size() < 2; i++) Thread.sleep(50);
        String opponent = match.playerIds.get(1);
        server.getChannel().cancel(match.id, opponent, "playerReject");
        await("countdown", () -> screen.getView().findViewById(R.id.countdown_label).getVisibility() == View.VISIBLE);
        assertEquals("Match ended", text(screen.getView(), R.id.title_text));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.ok_button).getVisibility());

        // 5.1 s of looper time runs the countdown out, and the screen returns to searching.
        idle(5100);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.search_label).getVisibility());
        ServerState.GameMatch again = awaitMyMatch(match);
        // The new search must be a new match on the server, not the cancelled one.
        assertNotEquals(match.id, again.id);
        // Leave no search behind for the next test's random match.
        screen.getView().findViewById(R.id.cancel_button).performClick();
        await("second search cancelled", () -> "Rejected".equals(again.status));
    }

    @Test
    public void rematchWaitsWithTimerAndStatusAndSharesTheInviteLink() {
        ServerState.Player friend = server.getState().newPlayer("Frida");
        // The server player is turned into the client's MPPlayer through its JSON form.
        MPPlayer opponent = new Gson().fromJson(friend.toJson(), MPPlayer.class);
        WaitingScreenFragment screen = open(main -> main.openInviteScreenForPlayer(WaitingScreenFragment.MatchType.OPPONENT_REMATCH, opponent));
        View v = screen.getView();
        assertEquals("Finding Frida", text(v, R.id.search_label));
        await("offline label", () -> "Frida is offline".equals(text(v, R.id.busy_label)));
        server.getChannel().status(friend.id, "Busy");
        await("busy label", () -> "Frida is busy".equals(text(v, R.id.busy_label)));
        // Two seconds of looper time must move the elapsed timer off "0:00".
        idle(2000);
        assertNotEquals("0:00", text(v, R.id.elapsed_label));

        // The shared text must end with "invite/" followed by this client's match id.
        String link = "invite/" + awaitMyMatch(null).id;
        idle(300);
        v.findViewById(R.id.messenger_button).performClick();
        // Each share click starts one activity, and getNextStartedActivity returns them in order.
        // The default share is wrapped in a chooser, so its text is read from EXTRA_INTENT.
        Intent messenger = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.orca", messenger.getPackage());
        v.findViewById(R.id.default_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        v.findViewById(R.id.whatsapp_button).performClick();
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        // Back from WhatsApp: the screen closes.
        shadowOf(activity).receiveResult(whatsApp, Activity.RESULT_OK, null);
        idle(100);
        assertFalse(screen.isAdded());
        assertEquals(User.MPUserState.IDLE, User.getInstance().getMpUserState());
    }

    @Test
    public void joiningAnInviteJoinsOrSaysWhyNot() {
        ServerState.Player friend = server.getState().newPlayer("Gus");
        // The friend invites this client on the server. The screen then opens from an invite built
        // from that match.
        ServerState.GameMatch match = server.getChannel().invite(friend.id, me.id);
        WaitingScreenFragment joined = open(main -> main.openInviteScreen(invite(friend, match)));
        joined.getView().findViewById(R.id.start_button).performClick();
        await("joined: versus screen", () -> "Gus".equals(text(joined.getView(), R.id.player_two_name)));
        // the server itself ends the match: a cancel that names no player
        server.getChannel().cancel(match.id, null, "expired");
        await("match ended", () -> joined.getView().findViewById(R.id.ok_button).getVisibility() == View.VISIBLE);
        assertEquals("Match ended", text(joined.getView(), R.id.title_text));
        joined.getView().findViewById(R.id.ok_button).performClick();
        idle(100);

        // An invite whose match was already rejected or finished must not be joined. The title
        // names the reason, and OK closes the screen.
        assertNotJoined(friend, "Rejected", "Declined");
        assertNotJoined(friend, "Finished", "Already answered");
    }

    private void assertNotJoined(ServerState.Player friend, String status, String title) {
        ServerState.GameMatch match = server.getChannel().invite(friend.id, me.id);
        // The status is set on the server's match before the screen opens, so the client sees it
        // when it tries to join.
        match.status = status;
        WaitingScreenFragment screen = open(main -> main.openInviteScreen(invite(friend, match)));
        await("not joined: " + status, () -> screen.getView().findViewById(R.id.ok_button).getVisibility() == View.VISIBLE);
        assertEquals(title, text(screen.getView(), R.id.title_text));
        screen.getView().findViewById(R.id.ok_button).performClick();
        idle(100);
        assertFalse(screen.isAdded());
    }

    private MatchInviteObject invite(ServerState.Player creator, ServerState.GameMatch match) {
        // Only the creator and the match id are filled in, which is all these tests give the
        // invite screen.
        JsonObject o = new JsonObject();
        o.add("creator", creator.toJson());
        JsonObject m = new JsonObject();
        m.addProperty("id", match.id);
        o.add("opponent_match", m);
        return new Gson().fromJson(o, MatchInviteObject.class);
    }

    // Through the main screen's public entries: the matches screen, with the waiting screen over it as a dialog.
    private WaitingScreenFragment open(Consumer<MainFragment> entry) {
        FragmentManager fm = activity.getSupportFragmentManager();
        while (!(fm.findFragmentById(R.id.flContent) instanceof MainFragment)) fm.popBackStackImmediate();
        entry.accept((MainFragment) fm.findFragmentById(R.id.flContent));
        // Idling for zero time runs the posted fragment transactions without moving the clock.
        idle(0);
        assertTrue(fm.findFragmentByTag(MatchFactory.TAG) instanceof MatchesFragment);
        // This returns null when no waiting screen was shown under its simple-class-name tag.
        return (WaitingScreenFragment) fm.findFragmentByTag(WaitingScreenFragment.class.getSimpleName());
    }

    // The newest match I opened on the server, other than the one given.
    private ServerState.GameMatch awaitMyMatch(ServerState.GameMatch not) {
        AtomicReference<ServerState.GameMatch> found = new AtomicReference<>();
        await("a match of mine on the server", () -> {
            // `not` is excluded by identity. Among the rest, the latest createdAt wins, and await
            // retries until some match exists.
            server.getState().matches.values().stream().filter(m -> me.id.equals(m.inviterId) && m != not)
                    .max((a, b) -> Long.compare(a.createdAt, b.createdAt)).ifPresent(found::set);
            return found.get() != null;
        });
        return found.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The channel's events come on OkHttp threads and are posted to the paused main looper.
    private static void idle(long ms) {
        // idleFor advances the main looper's clock by `ms` and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

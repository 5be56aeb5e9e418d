/*
 * Robolectric tests of the matches screen, its rows, the opponent screen and the friend picker
 * against the in-process game server. Each test creates players and matches directly in
 * ServerState, signs in as "Me Player" by storing its auth token, and drives the server's channel
 * to push invites, updates, status changes, results, removals and server messages, then waits with
 * await for the screen to follow. NetworkClient's static Retrofit instance is swapped in setup so
 * callbacks post to the main looper, and set to null after each test. The very tall screen
 * qualifier keeps every list row laid out as a child, so rows can be found by position and by
 * name.
 */
package app.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static gameserver.TestServer.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.msi.logocore.R;
import com.msi.logocore.models.user.User;
import com.msi.logocore.views.MainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.matchmaking.MatchmakingFragment;
import app.matchmaking.WaitingScreenFragment;
import app.network.NetworkClient;
import app.resourceids.AppContextProvider;
import app.util.AppPrefs;
import gameserver.GameServer;
import gameserver.ServerState;
import gameserver.TestServer;
import matchmaking.MatchFragment;
import matchmaking.ResultFragment;
import matchmaking.SecondaryFragment;
import okhttp3.OkHttpClient;

/** Jobs 7, 8, 9: the matches screen against the game-server stand-in, its rows, events and the friend picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MatchesScreenTest {
    /**
     * The field is static, so it is read and set with a null receiver.
     */
    private static final Field retrofit = field(NetworkClient.class, "retrofit");
    private GameServer server;
    private ServerState state;
    /**
     * me is the signed-in player; ann is the usual opponent.
     */
    private ServerState.Player me, ann;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragmentManager fm;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        state = server.getState();
        me = state.newPlayer("Me Player");
        ann = state.newPlayer("Ann");
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // The token is stored before the activity is built, so the activity signs in as me.
        AppPrefs.setAuthToken(me.authToken);
        // As on a device, Retrofit's callbacks run on the main thread (the JVM platform has no executor for it).
        Handler main = new Handler(Looper.getMainLooper());
        // With the callback executor posting to the main looper, Robolectric runs responses only
        // as the looper idles, in order with the UI.
        retrofit.set(null, NetworkClient.getRetrofit().newBuilder().callbackExecutor(main::post).build());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fm = activity.getSupportFragmentManager();
    }

    // The screens leave the match-event hub (app.socket.MatchEventHub) as they close.
    @After
    public void close() throws Exception {
        // The activity goes all the way to destroy before the Retrofit field is set to null.
        controller.pause().stop().destroy();
        retrofit.set(null, null);
    }

    /**
     * Creates a server match, then sets who invited and the status explicitly, since the tests
     * need both.
     */
    private ServerState.GameMatch match(String status, ServerState.Player inviter, ServerState.Player other) {
        ServerState.GameMatch m = state.newMatch(inviter, other);
        m.inviterId = inviter.id;
        m.status = status;
        return m;
    }

    private RecyclerView openMatches() {
        // commitNow attaches the fragment before the list is looked up; the await waits for more
        // than the single stats item.
        fm.beginTransaction().replace(R.id.flContent, MatchFactory.newQueueFragment(), MatchFactory.TAG).commitNow();
        RecyclerView list = activity.findViewById(R.id.matches_recycler);
        await("matches shown", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 1);
        return list;
    }

    /**
     * Returns the first laid-out row whose player name equals the text, or null; only children are
     * searched, so the row must be on screen.
     */
    private View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.player_name);
            if (name != null && text.equals(name.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Each child is compared with the first matching row, so the result is 1 when a row with that
     * name exists and 0 otherwise.
     */
    private int count(RecyclerView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += row(list, text) == list.getChildAt(i) ? 1 : 0;
        }
        return n;
    }

    private static String state(View row) {
        return ((TextView) row.findViewById(R.id.match_state)).getText().toString();
    }

    /**
     * Waits for a fragment tagged with the class's simple name, then returns it cast to that
     * class.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        await(type.getSimpleName() + " shown", () -> fm.findFragmentByTag(type.getSimpleName()) != null);
        return type.cast(fm.findFragmentByTag(type.getSimpleName()));
    }

    @Test
    public void matchesScreenLoadsRefreshesAndFollowsServerEvents() throws Exception {
        ServerState.GameMatch won = match("Finished", me, ann);
        won.scores.put(me.id, 3);
        won.winners.add(me.id);
        match("Pending", ann, me);
        RecyclerView list = openMatches();
        await("profile", () -> "Me".equals(((TextView) activity.findViewById(R.id.user_name)).getText().toString()));
        // stats, then Requests (header, row, footer), then Finished (header, row, footer)
        assertEquals(7, list.getAdapter().getItemCount());
        // Child 1 is the Requests header, and child 5 is the won match's row in Finished.
        assertEquals("Requests", ((TextView) list.getChildAt(1).findViewById(R.id.group_title)).getText().toString());
        assertEquals("You won", ((TextView) list.getChildAt(5).findViewById(R.id.match_state)).getText().toString());

        // pull to refresh: the new match, and the stats of the user the server sent meanwhile
        match("Playing", me, ann);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
        // The new Playing group adds its header, row and footer: 7 + 3 = 10.
        await("refreshed", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", ((TextView) activity.findViewById(R.id.total_wins)).getText().toString());
        // 3 of the won match's 5 logos right
        assertEquals("60%", ((TextView) activity.findViewById(R.id.accuracy)).getText().toString());

        // The channel events below only reach the app once the server sees me as online.
        await("channel open", () -> "Online".equals(me.status));
        // An invite shows the invite dialog and adds its row, giving 11 items.
        ServerState.GameMatch invited = server.getChannel().invite(ann.id, me.id);
        shown(SecondaryFragment.class);
        await("invite row", () -> list.getAdapter().getItemCount() == 11);
        // Ann's reject removes the row, back to 10, and shows the MatchCancelled dialog.
        server.getChannel().cancel(invited.id, ann.id, "playerReject");
        await("cancel removes the row", () -> list.getAdapter().getItemCount() == 10);
        assertTrue(fm.findFragmentByTag("MatchCancelled") != null);

        ServerState.Player bob = state.newPlayer("Bob");
        ServerState.GameMatch playing = match("Playing", bob, me);
        server.getChannel().update(playing.id);
        await("update adds the match", () -> count(list, "Bob") == 1);
        assertEquals("Play now", state(row(list, "Bob")));
        playing.scores.put(me.id, 1);
        server.getChannel().update(playing.id);
        await("update redraws the row", () -> "Waiting".equals(state(row(list, "Bob"))));
        // A Busy status makes the status view on Bob's row visible.
        server.getChannel().status(bob.id, "Busy");
        await("status", () -> row(list, "Bob").findViewById(R.id.player_status).getVisibility() == View.VISIBLE);

        playing.scores.put(bob.id, 2);
        server.getChannel().finish(playing.id);
        ResultFragment result = shown(ResultFragment.class);
        await("list reloaded", () -> list.getAdapter().getItemCount() == 12);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The result message gives the opponent's status, then my score and Bob's: 1 - 2.
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("vs. Bob (Busy)\n1 - 2"));
        server.getChannel().status(bob.id, "Online");
        // The open result dialog follows Bob's later status change.
        await("result status", () -> message.getText().toString().startsWith("vs. Bob (Online)"));
        result.dismiss();

        server.getChannel().remove(playing.id);
        await("removed", () -> count(list, "Bob") == 0);
        server.getChannel().serverMessage(me.id, "Maintenance", "Back soon");
        await("server message", () -> fm.findFragmentByTag("ServerMessage") != null);
        // the server ends a match itself: the message names no player
        server.getChannel().cancel(match("Pending", ann, me).id, null, "expired");
        await("server's cancel", () -> "The match could not be started.".equals(
                ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag("MatchCancelled")).requireArguments().getString("message")));
    }

    @Test
    public void aUserAnsweringAfterTheMatchesStillFillsTheHeaderAndStats() throws Exception {
        await("session user", () -> me.id.equals(User.getInstance().getId()));
        ServerState.GameMatch won = match("Finished", me, ann);
        won.scores.put(me.id, 3);
        won.winners.add(me.id);
        // the user's answer is held back until the list shows
        CompletableFuture<Void> listShown = new CompletableFuture<Void>().orTimeout(10, TimeUnit.SECONDS);
        // The interceptor holds back only the /user response, on OkHttp's thread, until the list
        // has shown, so the user's data arrives after the matches.
        OkHttpClient client = ((OkHttpClient) NetworkClient.getRetrofit().callFactory()).newBuilder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().endsWith("/user")) {
                listShown.join();
            }
            return response;
        }).build();
        retrofit.set(null, NetworkClient.getRetrofit().newBuilder().client(client).build());
        openMatches();
        // Until the user arrives, wins and points both read 0.
        assertEquals("0 0", stats());
        listShown.complete(null);
        // The late user then fills the stats row: 1 win and 3 points.
        await("fetched user shown", () -> "1 3".equals(stats()));
    }

    // wins and points: the stats row is bound again into a new row view
    private String stats() {
        return ((TextView) activity.findViewById(R.id.total_wins)).getText() + " " + ((TextView) activity.findViewById(R.id.user_points)).getText();
    }

    @Test
    public void matchRowsStartCancelViewMoreAndOpenTheOpponent() throws Exception {
        ServerState.GameMatch request = match("Pending", me, ann);
        for (int i = 0; i < 12; i++) {
            // Each older match gets an earlier creation time, so "Old 0" is the newest.
            match("Finished", me, state.newPlayer("Old " + i)).createdAt -= 1000 * i;
        }
        RecyclerView list = openMatches();

        // cancel the request: confirm, then the server has it cancelled
        row(list, "Ann").findViewById(R.id.cancel_button).performClick();
        // Running the main looper lets the confirm dialog show before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // The server's record of the request becomes "Rejected" and its row disappears.
        await("cancelled on the server", () -> "Rejected".equals(request.status));
        await("row gone", () -> row(list, "Ann") == null);

        // Finished shows 3 of its 12 and a footer: view more pages through all
        assertEquals("Old 0", ((TextView) list.getChildAt(2).findViewById(R.id.player_name)).getText().toString());
        list.getChildAt(5).findViewById(R.id.view_more).performClick();
        MatchFragment more = shown(MatchFragment.class);
        RecyclerView page = more.getView().findViewById(R.id.list_recycler);
        // The page starts with at least 10 items; scrolling to the last one loads the rest, up to
        // 13 items.
        await("first page", () -> page.getAdapter().getItemCount() >= 10);
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
        await("all pages", () -> page.getAdapter().getItemCount() == 13);
        more.dismiss();

        // start game: a random match's waiting screen
        activity.findViewById(R.id.start_game_button).performClick();
        shown(WaitingScreenFragment.class);
    }

    @Test
    public void opponentScreenHoldsAllTheirMatchesAndTheirInviteJoins() throws Exception {
        ServerState.Player dora = state.newPlayer("Dora");
        // Eleven finished matches against Dora, each older than the one before.
        for (int i = 0; i < 11; i++) {
            match("Finished", me, dora).createdAt -= 1000 * (i + 1);
        }
        match("Pending", dora, me);
        RecyclerView list = openMatches();

        // a tap on a match: the matches against that opponent, each group whole
        row(list, "Dora").findViewById(R.id.match_content).performClick();
        MatchmakingFragment opponent = shown(MatchmakingFragment.class);
        RecyclerView theirs = opponent.getView().findViewById(R.id.list_recycler);
        await("two headers, the invite and the 11 finished", () -> theirs.getAdapter().getItemCount() == 14);

        // the invite's accept: the invite dialog names Dora; Play opens the waiting screen for her
        theirs.getChildAt(1).findViewById(R.id.match_action_button).performClick();
        SecondaryFragment invite = shown(SecondaryFragment.class);
        android.app.AlertDialog dialog = (android.app.AlertDialog) invite.getDialog();
        assertEquals("Dora invited you to a match", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Play opens the waiting screen, which names Dora; cancel leaves it again.
        dialog.getButton(-1).performClick();
        WaitingScreenFragment screen = shown(WaitingScreenFragment.class);
        await("waiting for Dora", () -> "Finding Dora".equals(((TextView) screen.getView().findViewById(R.id.search_label)).getText().toString()));
        screen.getView().findViewById(R.id.cancel_button).performClick();
    }

    @Test
    public void friendsListFilterSelectAndChallenge() throws Exception {
        // Two friends, Ann and Carl, are added on the server before the picker opens.
        me.friendIds.add(ann.id);
        me.friendIds.add(state.newPlayer("Carl").id);
        fm.beginTransaction().replace(R.id.flContent, MatchFactory.newChallengeFragment(WaitingScreenFragment.MatchType.CREATE_FRIEND_MATCH)).commitNow();
        RecyclerView list = activity.findViewById(R.id.friends_recycler);
        await("friends", () -> list.getChildCount() == 2);
        ((EditText) activity.findViewById(R.id.friend_filter)).setText("an");
        await("filtered", () -> list.getChildCount() == 1);
        View challenge = activity.findViewById(R.id.challenge_button);
        // The challenge button stays disabled until a friend is selected.
        assertFalse(challenge.isEnabled());
        list.getChildAt(0).findViewById(R.id.friend_container).performClick();
        assertTrue(challenge.isEnabled());
        challenge.performClick();
        shown(WaitingScreenFragment.class);
        // The challenge reaches the server as a match that includes Ann, with me as the inviter.
        await("challenge sent", () -> state.matches.values().stream().anyMatch(m -> m.playerIds.contains(ann.id) && me.id.equals(m.inviterId)));
    }

    /**
     * Makes a private field readable; a missing field becomes an AssertionError, which fails the
     * class when the static field above is set up.
     */
    private static Field field(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}

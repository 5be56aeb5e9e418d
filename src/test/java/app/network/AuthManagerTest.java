/*
 * Exercises AuthManager against the one game server that TestServer runs for the whole run. Each
 * request reports through a Got callback, which records the payload or the error. The test then
 * waits for it and compares the server's ServerState with what AppPrefs and the User singleton
 * hold locally. Server state survives from test to test, so each test signs in with its own login
 * token.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.msi.logocore.models.responses.AuthResult;
import com.msi.logocore.models.types.Friend;
import com.msi.logocore.models.user.User;
import com.msi.logocore.views.MainActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPrefs;
import gameserver.ServerState;
import gameserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    /**
     * Holds the server's live state, which every test in the run shares. Players left by earlier
     * tests stay in it, so lookups go by each test's own token.
     */
    private ServerState state;
    private MainActivity activity;

    /** Records what reaches the callback: the payload, or "error: message". */
    static class Got<T> implements AuthManager.AuthCallback<T> {
        /**
         * Null means no callback has come yet. Each later callback overwrites the earlier one, so
         * only the latest is kept.
         */
        final AtomicReference<Object> got = new AtomicReference<>();
        /**
         * A null success payload is stored as "done" so that await still sees that the callback
         * came. For example, syncFacebookFriends succeeds with null and is checked against "done".
         */
        public void onSuccess(T response) { got.set(response == null ? "done" : response); }
        public void onError(String error) { got.set("error: " + error); }

        /**
         * Polls through TestServer.await, which drains the main looper, for up to eight seconds.
         * On timeout it throws an AssertionError named "callback".
         */
        Object await() {
            TestServer.await("callback", () -> got.get() != null);
            return got.get();
        }
    }

    @Before
    public void setUp() throws Exception {
        // TestServer.get must run before the activity is built. It points ConfigManager's API URL
        // at the server, and NetworkClient keeps the base URL of its first call.
        state = TestServer.get().getState();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Signs in through Facebook with the given token and waits for the result. It then checks four
     * things: the server player behind the stored auth token has that login token, its id matches
     * both the result and the User singleton, and the stored login method is "facebook". The
     * player is returned so that callers can compare tokens or ids.
     */
    private ServerState.Player login(String token) throws InterruptedException {
        Got<AuthResult> cb = new Got<>();
        AuthManager.getInstance().login(activity, "facebook", token, false, false, cb);
        AuthResult result = (AuthResult) cb.await();
        ServerState.Player p = state.byToken(AppPrefs.getAuthToken());
        assertEquals(token, p.loginToken);
        assertEquals(p.id, result.getUser().getId());
        assertEquals(p.id, User.getInstance().getId());
        assertEquals("facebook", AppPrefs.getLoginVia());
        return p;
    }

    @Test
    public void loginWithATokenStoresUserAndTokenAndAgainGetsAFreshToken() throws Exception {
        // The left operand's authToken is read before the second login runs. So even if both calls
        // return the same player object, the old token is compared with the new one.
        assertFalse(login("fb-alice").authToken.equals(login("fb-alice").authToken));
    }

    @Test
    public void guestLoginDeauthorizesThenSignsInTheGuest() throws Exception {
        String fbUser = login("fb-bob").id;
        Got<AuthResult> cb = new Got<>();
        AuthManager.getInstance().loginAsGuestWithCallback(activity, cb);
        assertTrue(cb.await() instanceof AuthResult);
        ServerState.Player guest = state.byToken(AppPrefs.getAuthToken());
        assertEquals("guest", guest.via);
        assertEquals("guest", AppPrefs.getLoginVia());
        assertEquals(guest.id, User.getInstance().getId());
        // Clearing the Facebook player's server token shows that the guest login deauthorized the
        // earlier session before signing the guest in.
        assertNull(state.players.get(fbUser).authToken);
    }

    @Test
    public void friendsStatsAreCachedBeforeTheCallback() throws Exception {
        // Ann is created directly on the server with 7 logos solved, so she exists as a friend
        // without going through the app.
        ServerState.Player ann = state.login("facebook", "fb-ann", "Ann");
        ann.logosSolved = 7;
        login("fb-carl");
        Got<Object> synced = new Got<>();
        AuthManager.syncFacebookFriends(activity, "fb-carl", synced);
        assertEquals("done", synced.await());

        // Captures the cached "friends" preference at the moment onSuccess runs. This proves the
        // cache is written before the callback, not after it.
        AtomicReference<String> cachedAtCallback = new AtomicReference<>();
        Got<List<Friend>> cb = new Got<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                cachedAtCallback.set(activity.getSharedPreferences("app_prefs", 0).getString("friends", null));
                super.onSuccess(friends);
            }
        };
        AuthManager.syncSpFriendsStats(activity, cb);
        assertFalse(((List<?>) cb.await()).isEmpty());
        // The substring check depends on the JSON putting the name and logos_solved side by side
        // in that order.
        assertTrue(cachedAtCallback.get().contains("\"name\":\"Ann\",\"logos_solved\":7"));
    }

    @Test
    public void aSecondAuthorizeWhileOneRunsIsDropped() throws Exception {
        Got<AuthResult> first = new Got<>(), second = new Got<>();
        AuthManager.getInstance().login(activity, "facebook", "fb-dora", false, false, first);
        AuthManager.getInstance().login(activity, "facebook", "fb-dropped", false, false, second);
        // The first login is still in flight here, which is why the second call is ignored.
        assertTrue(AuthManager.getInstance().isAuthInProgress());
        assertTrue(first.await() instanceof AuthResult);
        assertFalse(AuthManager.getInstance().isAuthInProgress());
        // The dropped request's callback never fired. The next assertion checks that no server
        // player ever received its token.
        assertNull(second.got.get());
        assertEquals("fb-dora", state.byToken(AppPrefs.getAuthToken()).loginToken);
        assertTrue(state.players.values().stream().noneMatch(p -> "fb-dropped".equals(p.loginToken)));
    }

    @Test
    public void errorResponsesReachOnError() throws Exception {
        // The server does not recognise the token "unknown", so the stats request fails and the
        // error string "Unauthorized" reaches onError.
        AppPrefs.setAuthToken("unknown");
        Got<Object> stats = new Got<>();
        AuthManager.syncSpFriendsStats(activity, stats);
        assertEquals("error: Unauthorized", stats.await());

        Got<Object> auth = new Got<>();
        AuthManager.getInstance().login(activity, "facebook", null, false, false, auth);
        assertEquals("error: via and token are required", auth.await());
        // The in-progress flag is also reset after a failed login. Otherwise every later authorize
        // would be dropped.
        assertFalse(AuthManager.getInstance().isAuthInProgress());
    }

    @Test
    public void sharedClientAndRetrofit() throws Exception {
        // The client is checked for a 15-second read timeout, a 15-second connect timeout and at
        // most 5 concurrent requests.
        OkHttpClient client = HttpClientProvider.getClient();
        assertEquals(15000, client.readTimeoutMillis());
        assertEquals(15000, client.connectTimeoutMillis());
        assertEquals(5, client.dispatcher().getMaxRequests());
        // config.json has debug off: the logging interceptor is there, silent
        assertEquals(HttpLoggingInterceptor.Level.NONE, ((HttpLoggingInterceptor) client.interceptors().get(0)).getLevel());
        // This holds only because TestServer set the API URL property before NetworkClient's first
        // call.
        assertEquals(TestServer.get().apiUrl(), NetworkClient.getRetrofit().baseUrl().toString());
    }
}

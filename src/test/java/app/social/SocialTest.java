/*
 * Drives FacebookHelper's login, its shares and the offer-wall reward through a live MainActivity
 * under Robolectric. Activities the app starts for a result are caught with shadows, and chosen
 * results are fed back to the activity. Analytics events are checked by their exact log lines
 * under Analytics.TAG. Callbacks land in one shared slot, which a test resets to null before each
 * step it waits on.
 */
package app.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.msi.logocore.models.responses.AuthResult;
import com.msi.logocore.models.user.User;
import com.msi.logocore.views.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.analytics.Analytics;
import app.common.FileUtils;
import app.config.LoginConfig;
import app.network.AuthManager;
import app.resourceids.Strings;
import app.util.AppPrefs;
import gameserver.TestServer;
import rewards.CurrencyRequester;
import rewards.OfferWallActivity;

/** Jobs 5 (the Facebook login), 12 (sharing) and 13 (rewards), from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * The controller is kept so that tests can pause, resume, stop and destroy the activity in the
     * middle of a flow.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * A one-element array lets the anonymous callback write the result. await treats any non-null
     * value as arrival.
     */
    private final Object[] got = new Object[1];
    /**
     * The raw AuthCallback type lets the same callback take an AuthResult or any other payload.
     */
    private final AuthManager.AuthCallback callback = new AuthManager.AuthCallback() {
        public void onSuccess(Object response) { got[0] = response; }
        public void onError(String error) { got[0] = "error: " + error; }
    };

    @Before
    public void setUp() throws Exception {
        // Started before the activity so that its network calls reach the test server.
        TestServer.get();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The current Facebook token lives as long as the process. Logging out stops one test's
        // login from leaking into the next.
        LoginManager.getInstance().logOut();
    }

    private Object await() throws InterruptedException {
        TestServer.await("callback", () -> got[0] != null);
        return got[0];
    }

    /**
     * Peeks first so that the wait does not consume the started activity, then pops it. It fails
     * after eight seconds if none starts.
     */
    private IntentForResult next() throws InterruptedException {
        TestServer.await("activity started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * After the result is delivered, the main looper is drained so that work posted by the result
     * handler runs before the assertions.
     */
    private void result(IntentForResult request, int code, Intent data) {
        shadowOf(activity).receiveResult(request.intent, code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the whole log message, not a prefix.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag(Analytics.TAG).stream().anyMatch(l -> l.msg.equals(event));
    }

    @Test
    public void facebookLoginAuthorizesItsTokenOnResume() throws Exception {
        // A guest session is set up first, so the Facebook login replaces an existing sign-in.
        AuthManager.getInstance().loginAsGuestWithCallback(activity, callback);
        assertTrue(await() instanceof AuthResult);
        FacebookHelper fb = activity.getFacebookHelper();
        List<Boolean> states = new ArrayList<>();
        fb.addSessionListener(states::add);
        fb.setAuthListener(callback);
        got[0] = null;

        fb.loginAsync("main_screen");
        IntentForResult login = next();
        assertEquals(FacebookActivity.ACTION_LOGIN, login.intent.getAction());
        assertEquals(LoginConfig.facebookPermissions, login.intent.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));
        // The activity is paused before the login result arrives. The Facebook token and the
        // analytics event are checked while paused, and the app's authorize result is awaited only
        // after resume.
        controller.pause();
        result(login, Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "fb-erin"));
        assertEquals("fb-erin", FacebookHelper.getAccessToken());
        assertTrue(logged("login {method=facebook, source=main_screen}"));
        controller.resume();
        assertTrue(await() instanceof AuthResult);
        assertTrue(FacebookHelper.isFacebookLoggedIn());
        assertEquals("fb-erin", TestServer.get().getState().byToken(AppPrefs.getAuthToken()).loginToken);
        // The session listener heard exactly one change, to signed in.
        assertEquals(Arrays.asList(true), states);

        got[0] = null;
        fb.loginAsync("main_screen");
        result(next(), Activity.RESULT_CANCELED, null);
        // No await is needed here, because result() already drained the looper that delivers the
        // cancellation.
        assertEquals("error: facebook_login_cancelled", got[0]);

        fb.logout();
        assertFalse(FacebookHelper.isLoggedIn());
        assertEquals("", AppPrefs.getAuthToken());
        // After logout the stored auth token is an empty string, and the session listener has
        // heard true and then false.
        assertEquals(Arrays.asList(true, false), states);
    }

    @Test
    public void sharesStartTheirIntents() throws Exception {
        FacebookHelper fb = activity.getFacebookHelper();
        // Turns the API URL into the server's image URL. For example, ".../api/" becomes
        // ".../images/logo.png".
        String image = TestServer.get().apiUrl().replace("/api/", "/images/logo.png");
        Bundle post = new Bundle();
        post.putString("name", "Logos");
        post.putString("messenger_message", "Play");
        post.putString("thumbnail", image);
        post.putString("picture", image);

        fb.shareLinkToFacebook(post);
        IntentForResult share = next();
        assertEquals(100, share.requestCode);
        Uri link = share.intent.getParcelableExtra(FacebookActivity.EXTRA_LINK);
        // The link's title comes from the bundle's "name" and its image from the shared image URL.
        assertEquals(Arrays.asList("Logos", image), Arrays.asList(link.getQueryParameter("title"), link.getQueryParameter("image")));
        // A result carrying a post id counts as success: it shows the success toast and logs the
        // share.
        result(share, Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_POST_ID, "post-1"));
        assertEquals(activity.getString(Strings.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("social_share {channel=facebook}"));
        fb.shareLinkToFacebook(post);
        result(next(), Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(Strings.share_cancelled), ShadowToast.getTextOfLatestToast());

        // the image is downloaded into the cache and shared by its content URI
        fb.shareToInstagramImage(post);
        // The Instagram share first downloads the image, so the test waits for its analytics event
        // before looking for the started intent.
        TestServer.await("share logged", () -> logged("social_share {channel=instagram}"));
        Intent insta = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", insta.getPackage());
        // The shared URI comes from the app's file provider and ends with the name of the cached
        // file.
        assertEquals("content://com.msi.logocore.fileprovider/images/" + new File(FileUtils.getLocalPath(image)).getName(),
                insta.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Making the shadow application check activities lets the Messenger intent find no
        // handler. That produces the third toast, the missing-app one, after the success and
        // cancel toasts.
        shadowOf(activity.getApplication()).checkActivities(true);
        fb.shareToMessengerImage(post);
        TestServer.await("toasts", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(activity.getString(Strings.share_app_missing), ShadowToast.getTextOfLatestToast());
        // Switched back off so that the remaining intents start without a handler check.
        shadowOf(activity.getApplication()).checkActivities(false);

        boolean[] done = {false};
        activity.getShareHost().getWhatsAppShare().share("Ann", "https://invite/1", () -> done[0] = true);
        IntentForResult whatsApp = next();
        // The WhatsApp share is checked for its request code, its package and text ending with the
        // name and the invite link. A successful result runs the completion callback.
        assertEquals(1125, whatsApp.requestCode);
        assertEquals("com.whatsapp", whatsApp.intent.getPackage());
        assertTrue(whatsApp.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("Ann. Can you beat me?\nhttps://invite/1"));
        result(whatsApp, Activity.RESULT_OK, null);
        assertTrue(done[0]);

        // the activity closes while the image still loads: nothing is shared
        File cached = new File(FileUtils.getLocalPath(image));
        // Deleting the cached image forces a fresh download, so the activity can be destroyed
        // while the download is still running.
        cached.delete();
        fb.shareToMessengerImage(post);
        controller.pause().stop().destroy();
        TestServer.await("image loaded", cached::exists);
        // The pause and the idle give any completion posted after the download a chance to run.
        // None of it may share or log.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("social_share {channel=facebook_messenger}"));
    }

    @Test
    public void offerWallCoinsBecomeHints() throws Exception {
        VirtualCurrencyHelper helper = activity.getHintsHelper();
        assertTrue(helper.hasRewardIntent());
        // The offer wall must start for a result, with request code 132, the offer-wall activity
        // and the configured app id.
        helper.launchRewardIntent();
        IntentForResult wall = next();
        assertEquals(132, wall.requestCode);
        assertEquals(OfferWallActivity.class.getName(), wall.intent.getComponent().getClassName());
        assertEquals("demo-app-id", wall.intent.getStringExtra(OfferWallActivity.EXTRA_APP_ID));

        int hints = User.getInstance().getHints();
        // The coins are credited before the wall's result arrives. The OK result turns them into
        // hints, for example 10 hints become 13, and one HintsAwarded dialog appears.
        CurrencyRequester.credit(3);
        result(wall, Activity.RESULT_OK, null);
        assertEquals(hints + 3, User.getInstance().getHints());
        assertEquals(1, hintsDialogs());

        // awarded while the screen is stopped: the dialog waits for the next request
        controller.pause().stop();
        // While stopped, requestHints still adds the 2 credited hints (13 becomes 15) but shows no
        // dialog. After resume, the next request shows the second one.
        CurrencyRequester.credit(2);
        helper.requestHints();
        assertEquals(hints + 5, User.getInstance().getHints());
        assertEquals(1, hintsDialogs());
        controller.start().resume();
        helper.requestHints();
        assertEquals(2, hintsDialogs());
    }

    private long hintsDialogs() {
        // Pending fragment transactions are applied first, so a dialog that was just committed is
        // counted.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> "HintsAwarded".equals(f.getTag())).count();
    }
}

/*
 * Robolectric tests of signing in from the main screen's buttons against the in-process game
 * server: a Facebook login followed by share and logout, a guest sign-up whose token the server
 * later revokes, and the shop button's Continue dialog. Setup and view helpers come from
 * MainScreenBase, and the Facebook login is logged out after each test so no session carries into
 * the next.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.core.SessionManager;
import app.resourceids.ResourceIds;
import app.util.AppPrefs;
import gameserver.TestServer;

/** Accounts from the main screen's buttons, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends MainScreenBase {

    @After
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    private void assertSignedIn(String name) throws InterruptedException {
        // Sign-in completes asynchronously against the server, so the profile wrapper is awaited
        // before the visibility and name checks.
        TestServer.await("signed in", () -> shown(ResourceIds.guest_profile_wrapper));
        assertFalse(shown(ResourceIds.wrapper_guest_login));
        assertTrue(shown(ResourceIds.guest_profile_wrapper));
        assertEquals(name, text(ResourceIds.profile_name));
    }

    @Test
    public void facebookLoginBeforeAnySessionThenShareAndLogout() throws Exception {
        start();
        tap(ResourceIds.wrapper_facebook_login);
        // The login activity started for a result is captured and answered with a token, as the
        // Facebook activity would return it.
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.ACTION_LOGIN, login.intent.getAction());
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "fb-main"));
        // A pause and resume follows the login result, as when a device returns from the login
        // activity.
        controller.pause().resume();
        TestServer.await("signed in", () -> shown(ResourceIds.guest_profile_wrapper));
        // The expected name is read from the server's player record for the stored auth token,
        // because the server assigns it.
        String name = TestServer.get().getState().byToken(AppPrefs.getAuthToken()).name;
        assertSignedIn(name);
        assertTrue(shown(ResourceIds.button_location));

        tap(ResourceIds.button_location);
        // Once signed in, the location button starts the Facebook share activity.
        assertEquals(FacebookActivity.ACTION_SHARE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // After logout the guest login returns, the profile name is empty and the location button
        // hides.
        activity.getFacebookHelper().logout();
        assertTrue(shown(ResourceIds.wrapper_guest_login));
        assertEquals("", text(ResourceIds.profile_name));
        assertFalse(shown(ResourceIds.button_location));
    }

    @Test
    public void guestSignUpThenAResumeRevalidatesTheToken() throws Exception {
        start();
        tap(ResourceIds.button_sign_up);
        assertSignedIn("Guest");
        // A guest account shows the signed-in profile without counting as logged in.
        assertFalse(SessionManager.isLoggedIn());

        // the server ends the session: the next resume finds out and signs out
        TestServer.get().getState().byToken(AppPrefs.getAuthToken()).authToken = null;
        // The resume checks the token again; the sign-out is awaited, then idle(0) lets the screen
        // redraw before the guest login is checked.
        controller.pause().resume();
        TestServer.await("signed out", () -> !SessionManager.isSignedIn());
        idle(0);
        assertTrue(shown(ResourceIds.wrapper_guest_login));
    }

    @Test
    public void continueStartsASession() throws Exception {
        start();
        tap(ResourceIds.button_shop);
        ((AlertDialog) ((DialogFragment) find("Continue")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedIn("Guest");
    }
}

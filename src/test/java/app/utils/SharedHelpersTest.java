/*
 * Covers three shared helpers. EventBus delivers events per owner until that owner unregisters.
 * The session preferences decide whether the user is signed in and whether a Facebook token
 * exists. FragmentUtils turns milliseconds and seconds into display text.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resourceids.AppContextProvider;
import app.util.AppPrefs;
import app.util.EventBus;
import app.util.EventType;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void eventBusDeliversToRegisteredOwnersUntilTheyUnregister() {
        List<String> got = new ArrayList<>();
        Object a = new Object(), b = new Object();
        // Handlers are registered under an owner object, and unregistering that owner removes
        // them. getData returns the value passed to post.
        EventBus.register(a, EventType.class, e -> got.add("a:" + e + ":" + e.getData()));
        EventBus.register(b, EventType.class, e -> got.add("b:" + e));
        EventBus.post(EventType.NETWORK_CONNECTION_CHANGED, true);
        EventBus.unregister(a);
        EventBus.post(EventType.USER_CHANGED);
        EventBus.unregister(b);
        EventBus.post(EventType.USER_UPDATED);
        // a saw only the first event, b saw the first two, and nobody saw USER_UPDATED.
        assertEquals("[a:NETWORK_CONNECTION_CHANGED:true, b:NETWORK_CONNECTION_CHANGED, b:USER_CHANGED]", got.toString());
        // A post without data leaves getData null.
        assertNull(EventType.USER_CHANGED.getData());
    }

    @Test
    public void sessionIsSignedInAndFacebookTokenOnlyForAFacebookLogin() {
        // AppPrefs needs the application context before any of its calls.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        assertFalse(FragmentUtils.isSignedIn());
        AppPrefs.setAuthToken("t1");
        AppPrefs.setLoginVia("guest");
        assertTrue(FragmentUtils.isSignedIn());
        // The auth token is reported as a Facebook token only when the login method is "facebook".
        assertNull(AppPrefs.getFacebookToken());
        AppPrefs.setLoginVia("facebook");
        assertEquals("t1", AppPrefs.getFacebookToken());
        AppPrefs.clearSession();
        assertFalse(FragmentUtils.isSignedIn());
        // clearSession resets the login method to an empty string and signs the user out.
        assertEquals("", AppPrefs.getLoginVia());
    }

    @Test
    public void timeTexts() {
        // Seconds are truncated, not rounded: 65,999 ms is 65 s, shown as "1:05". The countdown
        // pads minutes to two digits, so 599,000 ms becomes "09:59".
        assertEquals("1:05", FragmentUtils.formatTime(65_999));
        assertEquals("09:59", FragmentUtils.formatCountdown(599_000));
        // The time left shows the two largest units. 19,200 s is 5 h 20 m, and 183,600 s is 2 d 3
        // h.
        assertEquals("5h 20m", FragmentUtils.formatTimeLeft(19_200_000));
        assertEquals("2d 3h", FragmentUtils.formatTimeLeft(183_600_000));
        // formatTimeAgo takes seconds. Under a minute reads "just now", and 7,300 s (2 h 1 m 40 s)
        // reads "2h ago".
        assertEquals("just now", FragmentUtils.formatTimeAgo(59));
        assertEquals("2h ago", FragmentUtils.formatTimeAgo(7_300));
        assertEquals(66.7, FragmentUtils.round(66.666, 1), 0);
    }
}

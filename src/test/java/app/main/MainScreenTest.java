/*
 * Robolectric tests of MainActivity's main screen: progress labels and buttons, how config flags
 * and promo packs choose the play buttons, the multiplayer unlock rule and its offline notice, the
 * daily puzzle's lock and countdown, store links, dialogs, the remove-ads purchase, and the
 * update, sales and tutorial dialogs. Progress is set with solve() and config with config() before
 * start(). The expected texts, such as "4/12" and "Levels: 1/3", show the loaded game data holds
 * 12 logos in 3 packs.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.msi.logocore.models.sync.GameData;
import com.msi.logocore.models.user.User;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.HostState;
import app.correctanswer.DialogTags;
import app.matches.MatchFactory;
import app.matchmaking.WaitingScreenFragment;
import app.purchase.Products;
import app.resourceids.AppContextProvider;
import app.resourceids.ResourceIds;
import app.util.EventBus;
import app.util.EventType;
import billing.Billing;
import gameserver.TestServer;

/** Jobs 1 (start), 4 (daily), 6 (multiplayer entry) and 14 (extras), from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenBase {

    /**
     * Reads the "message" argument the dialog fragment was created with, not the text on screen.
     */
    private String message(String tag) {
        return ((DialogFragment) find(tag)).requireArguments().getString("message");
    }

    /**
     * Presses the positive button of the tagged dialog fragment's AlertDialog, then runs what the
     * click posted.
     */
    private void ok(String tag) {
        ((AlertDialog) ((DialogFragment) find(tag)).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void startShowsProgressAndButtons() throws Exception {
        solve(4);
        User.getInstance().awardHints(5);
        start();
        // Progress labels fill in after start(), so the solved-logos text is awaited before any
        // label is read.
        TestServer.await("progress shown", () -> text(ResourceIds.solved_logos_text).length() > 0);
        assertEquals("5", text(ResourceIds.level));
        // Four of the 12 logos are solved.
        assertEquals("4/12", text(ResourceIds.silver_text));
        assertEquals("Over 0 Logos to solve", text(ResourceIds.logos_count_text));
        assertEquals("Levels: 1/3", text(ResourceIds.solved_packs_text));
        assertEquals("Logos: 4/12", text(ResourceIds.solved_logos_text));
        assertEquals("Get 3 hints", text(ResourceIds.daily_button_label));
        assertTrue(shown(ResourceIds.upper_button));
        assertFalse(shown(ResourceIds.non_multiplayer_mode_button_label));
        assertTrue(shown(ResourceIds.wrapper_guest_login));
        assertFalse(shown(ResourceIds.guest_profile_wrapper));
        assertEquals("Continue: Fiction", text(ResourceIds.play_button_2));
        tap(ResourceIds.play_button_2);
        assertNotNull(find("PlayFragment"));
    }

    @Test
    public void buttonsFollowTheConfigFlags() throws Exception {
        // With primary flags 0 the main Play button hides, and secondary flags 5 give "Continue:
        // Mixed"; each start() builds a new activity that reads the changed config.
        config("primary_play_flags", 0);
        config("secondary_play_flags", 5);
        config("multiplayer_mode_active", false);
        config("daily_puzzle_enabled", false);
        config("sister_app_btn_enabled", false);
        start();
        assertFalse(shown(ResourceIds.play_button));
        assertEquals("Continue: Mixed", text(ResourceIds.play_button_2));
        assertFalse(shown(ResourceIds.upper_button));
        assertFalse(shown(ResourceIds.daily_button));
        assertFalse(shown(ResourceIds.sister_app_button_1));
        config("secondary_play_flags", 3);
        config("secondary_play_type_id", 9);
        start();
        // With secondary flags 3 and play type 9 the secondary button is hidden.
        assertFalse(shown(ResourceIds.play_button_2));
        // a promo pack takes the secondary button; locked, it says what unlocks it
        config("promo_pid", 2);
        start();
        tap(ResourceIds.play_button_2);
        // Tapping the locked promo pack's button opens an alert saying how many logos unlock it.
        assertEquals("3 more to unlock Classic", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // a promo pack that is not loaded: no button
        config("promo_pid", 99);
        start();
        assertFalse(shown(ResourceIds.play_button_2));
    }

    @Test
    public void multiplayerUnlockRule() throws Exception {
        solve(3);
        start();
        // Three solved logos leave one to go before multiplayer unlocks; tapping the button then
        // only shows a toast, and no matches screen opens.
        assertEquals("Multiplayer unlocks in 1 logos", text(ResourceIds.non_multiplayer_mode_button_label));
        tap(ResourceIds.upper_button);
        assertEquals("Solve 1 more logos to unlock multiplayer", ShadowToast.getTextOfLatestToast());
        assertNull(find(MatchFactory.TAG));

        HostState state = activity.getHostState();
        solve(4);
        // update() reads progress and config again, so the unlock can be checked without
        // restarting the activity.
        state.update();
        assertTrue(state.isMultiplayerUnlocked());
        // Switching to the pack strategy with a threshold of 2 relocks multiplayer at the same
        // progress; more solved logos unlock it, and a threshold of 9 relocks it.
        config("multiplayer_unlock_strategy", "pack");
        config("multiplayer_unlock_at", 2);
        state.update();
        assertFalse(state.isMultiplayerUnlocked());
        solve(8);
        state.update();
        assertTrue(state.isMultiplayerUnlocked());
        config("multiplayer_unlock_at", 9);
        state.update();
        assertFalse(state.isMultiplayerUnlocked());
    }

    @Test
    public void multiplayerOfflineNoticeThenTheMatchesScreen() throws Exception {
        solve(4);
        start();
        ConnectivityManager cm = (ConnectivityManager) AppContextProvider.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removing the active network makes the unlocked multiplayer button show the no-connection
        // toast; the saved network info is put back before the next step.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(ResourceIds.upper_button);
        assertEquals(activity.getString(com.msi.logocore.R.string.no_connection_message), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // a friend challenge picks the friend first
        ((MainFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.flContent))
                .openChallengeScreen(WaitingScreenFragment.MatchType.CREATE_FRIEND_MATCH);
        idle(0);
        assertEquals("FriendsFragment", find(MatchFactory.TAG).getClass().getSimpleName());
        // After the friends screen is popped, the multiplayer button opens the matches screen
        // under the same tag.
        activity.getSupportFragmentManager().popBackStackImmediate();
        tap(ResourceIds.upper_button);
        assertEquals("MatchesFragment", find(MatchFactory.TAG).getClass().getSimpleName());
    }

    @Test
    public void dailyLockedThenCountdownThenDue() throws Exception {
        // a new player: the daily is due but locked below the unlock amount
        start();
        assertEquals("Solve 3 more logos to unlock", text(ResourceIds.daily_button_label));
        View image = view(ResourceIds.image);
        // Clearing the animation first means the later non-null check proves that this tap started
        // one.
        image.clearAnimation();
        view(ResourceIds.daily_button).performClick();
        assertNotNull(image.getAnimation());
        assertEquals("Solve 3 more logos to unlock the daily puzzle", ShadowToast.getTextOfLatestToast());
        assertNull(find("DailyPuzzle"));

        solve(3);
        // The next daily is set one hour ahead and the update event makes the screen read it; a
        // second of idling lets the countdown tick once, giving 00:59:5x on the button and "59m"
        // on the timer.
        GameData.getInstance().prefs().edit().putLong("daily_next", System.currentTimeMillis() + 3600_000).commit();
        EventBus.post(EventType.DAILY_UPDATED);
        idle(1000);
        assertTrue(text(ResourceIds.daily_button_label).matches("00:59:5\\d"));
        assertEquals("59m", text(ResourceIds.timer_label));
        tap(ResourceIds.daily_button);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The next daily puzzle unlocks in 00:59:5"));

        // A next time of 0 makes the daily due; the next one-second tick restores the hints label,
        // and a tap opens the puzzle.
        GameData.getInstance().prefs().edit().putLong("daily_next", 0).commit();
        idle(1000);
        assertEquals("Get 3 hints", text(ResourceIds.daily_button_label));
        tap(ResourceIds.daily_button);
        assertNotNull(find("DailyPuzzle"));
    }

    @Test
    public void rateUsAndSisterAppOpenTheStore() throws Exception {
        solve(3);
        start();
        tap(ResourceIds.button_rate);
        // The rate button opens the app's store page with a main_fragment referrer.
        assertEquals("https://play.google.com/store/apps/details?id=com.msi.logocore&referrer=utm_source%3Dmain_fragment",
                shadowOf(activity).getNextStartedActivity().getDataString());
        idle(1000);
        // After a second of idling the rate button is hidden.
        assertFalse(shown(ResourceIds.button_rate));
        tap(ResourceIds.sister_app_button_1);
        assertEquals("https://play.google.com/store/apps/details?id=com.msi.flagsquiz&referrer=utm_source%3Dsister_app_btn%26utm_medium%3Dcom.msi.logocore",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dialogsAndRemoveAds() throws Exception {
        solve(4);
        start();
        tap(ResourceIds.help_button);
        assertNotNull(find("Help"));
        tap(ResourceIds.button_debug);
        // The debug button shows the badges dialog; with four logos solved it lists "Starter".
        assertEquals("Starter", message("Badges"));
        tap(ResourceIds.stats_button);
        assertTrue(message("Stats").startsWith("Logos: 4/12\nPacks: 1/3"));
        tap(ResourceIds.button_our_apps);
        assertEquals("Flags Quiz", message(DialogTags.OUR_APPS));
        ok(DialogTags.OUR_APPS);
        // This activity is read from the application's shadow, not the activity's.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("id=com.msi.flagsquiz"));

        tap(ResourceIds.iap_button);
        // With no payment set in Billing, the purchase fails with a toast and remove-ads stays
        // unbought.
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getPurchaseManager().isPurchased(Products.REMOVE_ADS));
        // The paid flag is set only around the second tap and reset right after, yet the purchase
        // stays recorded by the purchase manager.
        Billing.setPaid("remove_ads", true);
        tap(ResourceIds.iap_button);
        Billing.setPaid("remove_ads", false);
        assertTrue(activity.getPurchaseManager().isPurchased(Products.REMOVE_ADS));
    }

    @Test
    public void updateSalesAndTutorialFollowTheConfigAndProgress() throws Exception {
        config("update_new_version", 2);
        config("sales_enabled", true);
        config("new_sale", true);
        start();
        // A configured new version shows a cancelable update dialog, and enabled sales show the
        // Sales dialog; with no logo solved there is no tutorial.
        assertTrue(((DialogFragment) find("UpdateDialog")).isCancelable());
        assertNotNull(find("Sales"));
        assertNull(find("tutorial"));
        ((DialogFragment) find("UpdateDialog")).dismiss();
        idle(0);
        // Once versions are listed as bad, the update dialog shown on the next resume cannot be
        // cancelled.
        config("update_bad_versions", new JSONArray("[1]"));
        controller.pause().resume();
        idle(0);
        assertFalse(((DialogFragment) find("UpdateDialog")).isCancelable());

        solve(1);
        // After the first solved logo a user update brings up the tutorial; once it is dismissed,
        // a further update does not show it again.
        User.getInstance().dispatchUserUpdated();
        idle(0);
        ((DialogFragment) find("tutorial")).dismiss();
        idle(0);
        User.getInstance().dispatchUserUpdated();
        idle(0);
        assertNull(find("tutorial"));
    }
}

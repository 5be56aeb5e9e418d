/*
 * Robolectric tests of the single-player play screen opened from the main screen's Play button:
 * answer checking, the correct-answer dialog's claim, wiki, like and rate-us actions, moving to
 * the next logo, and a daily-puzzle solve from the main screen. Each test starts from reset game
 * data and user, with a new MainActivity and its PlayFragment open. In the test data the logos
 * come in the order Acme, Globex, Initech.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.msi.logocore.models.Game;
import com.msi.logocore.models.sync.GameData;
import com.msi.logocore.models.user.User;
import com.msi.logocore.views.MainActivity;
import com.msi.logocore.views.WikiActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resourceids.AppContextProvider;
import app.resourceids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
    private MainActivity activity;
    private PlayFragment play;

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        GameData.getInstance().reset();
        User.getInstance().reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // the main screen's Play button
        tap(activity.getWindow().getDecorView(), ResourceIds.play_button);
        // The Play button's fragment is found by its tag on the activity's fragment manager.
        play = (PlayFragment) find(activity.getSupportFragmentManager(), "PlayFragment");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Types the text into the answer field, then taps the check button and runs what the check
     * posted.
     */
    private void answer(String text) {
        ((EditText) play.requireView().findViewById(ResourceIds.answer_field)).setText(text);
        tap(play.requireView(), ResourceIds.check_button);
    }

    private static Fragment find(FragmentManager manager, String tag) {
        return manager.findFragmentByTag(tag);
    }

    private View dialogView() {
        // The correct-answer dialog is a child fragment of PlayFragment, so it is looked up in
        // that fragment's child manager; null means the dialog is closed.
        Fragment dialog = find(play.getChildFragmentManager(), "CorrectAnswerDialog");
        return dialog == null ? null : dialog.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rightAnswerIsRecordedWrongOrEmptyIsNot() {
        // Both an empty answer and a wrong one record nothing and open no dialog.
        answer("");
        answer("Globex");
        assertEquals(0, Game.answers.getCount());
        assertNull(dialogView());
        // Surrounding spaces and letter case are ignored, and the dialog shows the logo name in
        // capitals.
        answer("  aCmE ");
        assertTrue(Game.answers.isSolved(1));
        assertEquals(1, User.getInstance().getSpStats().getLogosSolved());
        assertEquals(1, Game.currentPack.getPid());
        assertEquals("ACME", text(dialogView(), ResourceIds.logo_name_text));
    }

    @Test
    public void claimLikeAndWikiInTheDialog() {
        answer("Acme");
        View dialog = dialogView();
        tap(dialog, ResourceIds.claim_button);
        // no reward video is ready: the fallback awards the logo's 2 hints and shows double
        assertEquals(2, User.getInstance().getHints());
        assertEquals("+4", text(dialog, ResourceIds.hint_text));
        // The hints dialog opens on the activity's fragment manager, not on the play screen's.
        assertNotNull(find(activity.getSupportFragmentManager(), "HintsAwarded"));

        tap(dialog, ResourceIds.wiki_text);
        Intent wiki = shadowOf(activity).getNextStartedActivity();
        assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
        // The wiki intent carries the logo's name and its Wikipedia link.
        assertEquals("Acme", wiki.getStringExtra("name"));
        assertEquals("https://en.wikipedia.org/wiki/Acme", wiki.getStringExtra("link"));

        // The like button only becomes visible after time passes, so two seconds are idled first.
        idle(2000);
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.like_button).getVisibility());
        tap(dialog, ResourceIds.like_button);
        tap(dialog, ResourceIds.dislike_button);
        // After both taps the "likes" preferences hold true under key "1"; 100 ms later the dialog
        // has closed.
        assertTrue(activity.getSharedPreferences("likes", 0).getBoolean("1", false));
        idle(100);
        // the dialog closed and the next logo is up
        assertNull(dialogView());
        answer("Globex");
        assertEquals("GLOBEX", text(dialogView(), ResourceIds.logo_name_text));
    }

    @Test
    public void nextMovesOnBackStaysRateUsOpensTheStore() {
        answer("Acme");
        ((DialogFragment) find(play.getChildFragmentManager(), "CorrectAnswerDialog")).getDialog().onBackPressed();
        idle(0);
        assertNull(dialogView());
        assertFalse(play.requireView().findViewById(ResourceIds.answer_field).isEnabled());
        tap(play.requireView(), ResourceIds.skip_button);
        answer("Globex");
        // The next button closes the dialog and moves to the next logo.
        tap(dialogView(), ResourceIds.next_button);
        assertNull(dialogView());
        answer("Initech");
        assertTrue(Game.answers.isSolved(3));
        // three solved: rate-us is offered; it opens the store page and closes the dialog
        tap(dialogView(), ResourceIds.rate_us_button);
        assertEquals("https://play.google.com/store/apps/details?id=com.msi.logocore&referrer=utm_source%3Dcorrect_answer_dialog",
                shadowOf(activity).getNextStartedActivity().getDataString());
        idle(0);
        assertNull(dialogView());
        // the rate flow only dismisses the dialog (CorrectAnswerCallback.onClosed): the solved logo stays
        assertEquals("Initech", text(play.requireView(), ResourceIds.answer_field));
    }

    @Test
    public void dailyPuzzleSolveAwardsTheDailyHints() {
        // back on the main screen, the daily button, unlocked by 3 solved logos
        MainScreenBase.solve(3);
        // Popping the back stack returns to the main screen, where three solved logos unlock the
        // daily button.
        activity.getSupportFragmentManager().popBackStackImmediate();
        tap(activity.getWindow().getDecorView(), ResourceIds.daily_button);
        View daily = find(activity.getSupportFragmentManager(), "DailyPuzzle").requireView();
        ((EditText) daily.findViewById(ResourceIds.answer_field)).setText("nope");
        // A wrong daily answer leaves the daily puzzle available.
        tap(daily, ResourceIds.solve_button);
        assertTrue(Game.daily_puzzle.isDailyAvailable());
        ((EditText) daily.findViewById(ResourceIds.answer_field)).setText(Game.daily_puzzle.getLogo().getName().toLowerCase());
        tap(daily, ResourceIds.solve_button);
        // The daily solve awards 3 hints, closes the puzzle and shows the hints dialog.
        assertEquals(3, User.getInstance().getHints());
        assertFalse(Game.daily_puzzle.isDailyAvailable());
        assertNull(find(activity.getSupportFragmentManager(), "DailyPuzzle"));
        assertNotNull(find(activity.getSupportFragmentManager(), "HintsAwarded"));
    }
}

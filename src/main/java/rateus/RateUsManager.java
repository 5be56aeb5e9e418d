package rateus;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.utils.FragmentUtils;

/** The rate-us prompt: offered from a few solved logos on until the player has rated; rating opens the app's store page. */
public class RateUsManager {
    /**
     * The prompt is offered from 3 solved logos on, while not yet rated.
     */
    static final int SOLVED_TO_ASK = 3;

    public interface Callback {
        void onShown();

        void onClosed();

        /** Rated: the button that offered it goes. */
        void onHideButton();
    }

    public interface Provider {
        RateUsManager getRateUsManager();
    }

    private final FragmentActivity activity;
    private String source = "";

    public RateUsManager(FragmentActivity activity) {
        this.activity = activity;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("rate_us", Context.MODE_PRIVATE);
    }

    /** The screen that offers it, sent as the store page's referrer. */
    public void setSource(String source) {
        this.source = source;
    }

    public boolean shouldShow(int solvedLogos) {
        return !prefs().getBoolean("rated", false) && solvedLogos >= SOLVED_TO_ASK;
    }

    public void show(Callback callback) {
        // Callbacks run in this order, all synchronously: shown, hide button, closed.
        callback.onShown();
        // The referrer value stays URL-encoded ("%3D" is "="), so "utm_source=..." reaches the
        // store page as one parameter.
        FragmentUtils.openStore(activity, activity.getPackageName(), "referrer=utm_source%3D" + source);
        // Marked as rated as soon as the store opens, whether or not the player rates; from then
        // on, shouldShow is false.
        prefs().edit().putBoolean("rated", true).apply();
        callback.onHideButton();
        callback.onClosed();
    }
}

package app.tracking;

import android.app.Activity;

import app.analytics.Analytics;

/** Screen views, logged to the app's one event log (Analytics). */
public class Tracker {
    private final Activity activity;

    public Tracker(Activity activity) {
        this.activity = activity;
    }

    public void trackScreen(String screen) {
        // Every screen goes out as the event "screen_view" with its name under the parameter
        // "screen".
        Analytics.logEvent(activity, "screen_view", "screen", screen);
    }

    /** The activity that hands out the tracker. */
    public interface Host {
        Tracker getTracker();
    }
}

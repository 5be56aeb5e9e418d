package app.analytics;

import android.app.Activity;

// The host activity's event tracker; its events go to the one event log (Analytics).
public class EventTracker {
    private final Activity activity;

    public EventTracker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The event is logged under the activity given at construction.
     */
    public void logEvent(String name, String key, String value) {
        Analytics.logEvent(activity, name, key, value);
    }

    public interface EventTrackerProvider {
        EventTracker getEventTracker();
    }
}

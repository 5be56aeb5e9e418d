package app.core;

import app.tracking.Tracker;

/** The app's start, tracked once per process after the config has loaded. */
public class StartupBuilder {
    /**
     * Static, so the start is tracked once per process however many builders run.
     */
    private static boolean started;
    private String screen;
    private Tracker tracker;

    public StartupBuilder setDefaults() {
        screen = "Startup";
        return this;
    }

    public StartupBuilder setTracker(Tracker tracker) {
        this.tracker = tracker;
        return this;
    }

    public void start() {
        if (started) {
            return;
        }
        // Set before tracking, so a run with no tracker still counts as the one start.
        started = true;
        if (tracker != null) {
            tracker.trackScreen(screen);
        }
    }
}

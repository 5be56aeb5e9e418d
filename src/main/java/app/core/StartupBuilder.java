package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.resourceids.AppContextProvider;
import app.tracking.Tracker;
import app.utils.Logger;

/** The app's start, reported once per process after the config has loaded: the launch is counted (prefs) and tracked. */
public class StartupBuilder {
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
        started = true;
        SharedPreferences prefs = AppContextProvider.getAppContext().getSharedPreferences("startup", Context.MODE_PRIVATE);
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();
        Logger.log("StartupBuilder", "Launch " + launches);
        if (tracker != null) {
            tracker.trackScreen(screen);
        }
    }
}

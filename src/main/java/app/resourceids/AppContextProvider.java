package app.resourceids;

import android.content.Context;

// The application context for helpers that have no Context of their own; set by the host on start.
public abstract class AppContextProvider {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, not the given one, so the static field never holds an
        // Activity.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        // Null until init has run.
        return appContext;
    }
}

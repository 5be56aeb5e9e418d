package com.google.firebase.crashlytics;

import android.util.Log;

// Stand-in for Firebase Crashlytics (crash reporting, not served here): what it is given goes to the log.
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "recordException", throwable);
    }
}

/*
 * Maps four log levels onto android.util.Log (log to info, debug, warning to warn, error), passing
 * the tag and message through unchanged.
 */
package app.utils;

import android.util.Log;

// The app's log, by level, on android.util.Log.
public abstract class Logger {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

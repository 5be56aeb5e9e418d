package app.analytics;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.utils.Logger;

// The app's one event log: each event and its parameters go to the log under TAG, e.g. "login {method=facebook, source=main_screen}".
public abstract class Analytics {
    public static final String TAG = "Analytics";

    /**
     * Logs an event with a single parameter.
     */
    public static void logEvent(Activity activity, String name, String key, String value) {
        logEvent(activity, name, Collections.singletonMap(key, value));
    }

    /**
     * The TreeMap sorts the keys, so the same parameters always log in the same order. A null key
     * throws here.
     */
    public static void logEvent(Activity activity, String name, Map params) {
        Logger.log(TAG, name + " " + new TreeMap<>(params));
    }

    public static void logLogin(FragmentActivity activity, String method, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("source", source);
        logEvent(activity, "login", params);
    }
}

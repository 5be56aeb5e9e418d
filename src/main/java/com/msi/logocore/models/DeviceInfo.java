/*
 * Keeps one shared instance whose screen queries read the app context's display metrics and
 * configuration on every call, so the values follow rotation and configuration changes.
 * toJsonObject gathers the platform, OS version, model, Android ID, language and current screen
 * size into the object the server is sent, and toJsonString serializes it.
 * getInstanceWithAdvertisingId hands that same instance to the callback synchronously, before it
 * returns.
 */
package com.msi.logocore.models;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.resourceids.AppContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** The device: its screen (also app.device.DeviceInfo and screen.ScreenInfo) and what the server is told of it. */
public class DeviceInfo {

    public interface Callback {
        void onDeviceInfo(DeviceInfo device);
    }

    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /** No advertising-id service on this host: the device is handed over as it is. */
    public static void getInstanceWithAdvertisingId(Callback callback) {
        callback.onDeviceInfo(getInstance());
    }

    private static Context context() {
        return AppContextProvider.getAppContext();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    private static Configuration configuration() {
        return context().getResources().getConfiguration();
    }

    public int getWidth() {
        return metrics().widthPixels;
    }

    public int getHeight() {
        return metrics().heightPixels;
    }

    /**
     * smallestScreenWidthDp is the shorter side, so it does not change with orientation; for
     * example, a device whose shorter side is 600dp counts as a tablet both upright and sideways.
     */
    public boolean isTablet() {
        return configuration().smallestScreenWidthDp >= 600;
    }

    /**
     * The mask keeps only the size bits of screenLayout, which also carries other layout flags.
     */
    public boolean isSmallScreen() {
        return (configuration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("device_id", Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("language", Locale.getDefault().getLanguage());
            json.put("width", getWidth());
            json.put("height", getHeight());
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }
}

package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.msi.logocore.models.types.Friend;

import java.util.ArrayList;

import app.resourceids.AppContextProvider;

// The server session (auth token and how the user logged in) and the cached friends, kept in SharedPreferences.
public abstract class AppPrefs {
    private static final String AUTH_TOKEN = "auth_token";
    private static final String LOGIN_VIA = "login_via";
    private static final String FRIENDS = "friends";

    private static SharedPreferences prefs() {
        return AppContextProvider.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    // empty until the first authorize.
    public static String getAuthToken() {
        return prefs().getString(AUTH_TOKEN, "");
    }

    public static void setAuthToken(String token) {
        // apply writes in the background; the new value reads back at once.
        prefs().edit().putString(AUTH_TOKEN, token).apply();
    }

    // "facebook" or "guest"; empty until the first authorize.
    public static String getLoginVia() {
        return prefs().getString(LOGIN_VIA, "");
    }

    public static void setLoginVia(String via) {
        prefs().edit().putString(LOGIN_VIA, via).apply();
    }

    // The auth token of a Facebook session, sent as the previous token when it is renewed.
    public static String getFacebookToken() {
        // null, not empty, for a guest or when signed out.
        return "facebook".equals(getLoginVia()) ? getAuthToken() : null;
    }

    public static void saveFriends(ArrayList<Friend> friends) {
        // Stored as one JSON array string under "friends".
        prefs().edit().putString(FRIENDS, new Gson().toJson(friends)).apply();
    }

    public static void clearCache() {
        // Keeps the session; only the cached friends go.
        prefs().edit().remove(FRIENDS).apply();
    }

    // Logout: the session and the cached data go.
    public static void clearSession() {
        // One edit, so all three keys are removed together.
        prefs().edit().remove(AUTH_TOKEN).remove(LOGIN_VIA).remove(FRIENDS).apply();
    }
}

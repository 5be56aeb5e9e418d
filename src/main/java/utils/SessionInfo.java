package utils;

import app.util.AppPrefs;

public abstract class SessionInfo {

    // The server session is the auth token of the last authorize.
    public static String getSessionKey() {
        // No copy is held here; each call asks AppPrefs.
        return AppPrefs.getAuthToken();
    }
}

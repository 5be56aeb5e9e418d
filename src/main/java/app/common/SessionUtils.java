package app.common;

import app.util.AppPrefs;

public abstract class SessionUtils {

    // Signed up as a guest (no account) rather than through Facebook.
    public static boolean isGuest() {
        // A null value or any other login method counts as not a guest.
        return "guest".equals(AppPrefs.getLoginVia());
    }
}

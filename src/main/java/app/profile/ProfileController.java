package app.profile;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in player's profile on this device: the user id of the last authorization, kept in prefs. */
public class ProfileController {
    private final SharedPreferences prefs;

    public ProfileController(Context context) {
        prefs = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
    }

    public void setUserId(String userId) {
        // apply writes to disk in the background; reads see the new value at once.
        prefs.edit().putString("user_id", userId).apply();
    }
}

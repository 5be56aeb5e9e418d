package utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.resourceids.AppContextProvider;

/** The player's like or dislike of each logo: the first vote of a logo is kept (prefs "likes": lid -> liked). */
public abstract class LikeManager {

    private static SharedPreferences prefs() {
        return AppContextProvider.getAppContext().getSharedPreferences("likes", Context.MODE_PRIVATE);
    }

    public static void like(int lid) {
        vote(lid, true);
    }

    public static void dislike(int lid) {
        vote(lid, false);
    }

    private static void vote(int lid, boolean liked) {
        String key = String.valueOf(lid);
        if (!prefs().contains(key)) {
            prefs().edit().putBoolean(key, liked).apply();
        }
    }
}

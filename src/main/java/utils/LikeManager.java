package utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.resourceids.AppContextProvider;

/** The player's like or dislike of each logo (prefs "likes": lid -> liked); Logo.addLikedAndDislikedLogo lets only the first vote through. */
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
        // The key is the logo id as text. A later vote for the same lid overwrites the stored
        // value here.
        prefs().edit().putBoolean(String.valueOf(lid), liked).apply();
    }
}

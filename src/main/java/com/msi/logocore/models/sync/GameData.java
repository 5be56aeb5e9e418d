package com.msi.logocore.models.sync;

import android.content.Context;
import android.content.SharedPreferences;

import app.resourceids.AppContextProvider;

/** The player's local game progress (answers, votes, the daily countdown), kept in SharedPreferences. */
public class GameData {

    private static GameData instance;

    public static synchronized GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    /**
     * Looked up on every call; the singleton holds no state of its own.
     */
    public SharedPreferences prefs() {
        return AppContextProvider.getAppContext().getSharedPreferences("game_data", Context.MODE_PRIVATE);
    }

    /** Wipes the progress, as when another account signs in. */
    public void reset() {
        // commit writes synchronously, so the cleared data is on disk when this returns.
        prefs().edit().clear().commit();
    }
}

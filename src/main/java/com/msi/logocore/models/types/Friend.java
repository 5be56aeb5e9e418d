package com.msi.logocore.models.types;

import com.google.gson.annotations.SerializedName;

/** A friend with single-player stats, as the server's friends-stats call sends it (cached by AppPrefs). */
public class Friend {
    /**
     * No getters: Gson fills and writes these fields by reflection.
     */
    private String id;
    private String name;
    private String picture;
    @SerializedName("logos_solved")
    private int logosSolved;
}

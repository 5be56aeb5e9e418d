package com.msi.logocore.models.types;

import android.content.SharedPreferences;

import com.msi.logocore.models.sync.GameData;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** A logo of the game data: its name (the answer), image asset, wiki link and awarded hints. */
public class Logo implements Serializable {
    private int lid;
    private String name;
    private String image;
    private String link;
    private boolean wiki;
    private int hints;

    public int getLid() {
        return lid;
    }

    public String getName() {
        return name;
    }

    /** The image's path in the assets. */
    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    /**
     * An empty string counts as no image, the same as null.
     */
    public boolean hasImage() {
        return image != null && !image.isEmpty();
    }

    public boolean hasLink() {
        return link != null && !link.isEmpty();
    }

    public boolean hasWiki() {
        return wiki;
    }

    public int getAwardedHintsAmount() {
        return hints;
    }

    /** Records that this logo got a like or dislike; false when it already had one. */
    public boolean addLikedAndDislikedLogo() {
        SharedPreferences prefs = GameData.getInstance().prefs();
        // Copied because the set getStringSet returns must not be modified; ids are stored as
        // strings, lid 42 as "42".
        Set<String> voted = new HashSet<>(prefs.getStringSet("voted", new HashSet<>()));
        if (!voted.add(String.valueOf(lid))) {
            return false;
        }
        // apply updates the in-memory prefs at once, so a second call for this logo already
        // returns false.
        prefs.edit().putStringSet("voted", voted).apply();
        return true;
    }
}

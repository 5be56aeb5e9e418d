package com.msi.logocore.models.multiplayer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * A match as the server sends it; times are epoch ms. Header and footer items are list rows made
 * by the app (a group's title and its "view more"), never sent by the server.
 */
public class Match implements Serializable {
    private String id;
    private String group;
    private String status;
    private int size;
    private boolean playable;
    /**
     * Gson uses the no-arg constructor, so these initialisers survive a response without winners
     * or scores.
     */
    private ArrayList<String> winners = new ArrayList<>();
    // player id -> score
    private HashMap<String, Integer> scores = new HashMap<>();
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("expires_at")
    private long expiresAt;
    /**
     * transient, so Gson and Java serialisation both skip these, and they are false after either.
     */
    private transient boolean headerItem;
    private transient boolean footerItem;

    public Match() {
    }

    public Match(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getStatus() {
        return status;
    }

    public int getSize() {
        return size;
    }

    public boolean isPlayable() {
        return playable;
    }

    public ArrayList<String> getWinners() {
        return winners;
    }

    /** "0" for a player with no score yet. */
    public String getPlayerScore(String playerId) {
        Integer score = scores.get(playerId);
        return String.valueOf(score == null ? 0 : score);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /** Seconds since the match was created. */
    public int getCreatedAtDiff() {
        // Uses the device clock, so a skewed clock shifts the result. The value is truncated to
        // whole seconds.
        return (int) ((System.currentTimeMillis() - createdAt) / 1000);
    }

    /** Milliseconds left until the match expires (negative once expired). */
    public long getExpiresAtDiff() {
        return expiresAt - System.currentTimeMillis();
    }

    public boolean isHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(boolean headerItem) {
        this.headerItem = headerItem;
    }

    public boolean isFooterItem() {
        return footerItem;
    }

    public void setFooterItem(boolean footerItem) {
        this.footerItem = footerItem;
    }

    // Matches are equal by id; id-less rows (headers, footers) by group and kind.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Match)) return false;
        Match m = (Match) o;
        // An id on either side decides alone, so a real match never equals a header or footer row.
        if (id != null || m.id != null) return Objects.equals(id, m.id);
        return Objects.equals(group, m.group) && headerItem == m.headerItem && footerItem == m.footerItem;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash, and id-less rows hash the three fields
        // that equals compares.
        return id != null ? id.hashCode() : Objects.hash(group, headerItem, footerItem);
    }
}

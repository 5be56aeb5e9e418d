package com.msi.logocore.models.socket;

import com.google.gson.annotations.SerializedName;
import com.msi.logocore.models.multiplayer.MPPlayer;

/** The player invited to a match is busy in another one. */
public class OpponentBusyObject {
    /**
     * The match the busy player was invited to, read from the match_id key.
     */
    @SerializedName("match_id")
    private String matchId;
    private MPPlayer player;

    public String getMatchId() {
        return matchId;
    }

    public MPPlayer getPlayer() {
        return player;
    }
}

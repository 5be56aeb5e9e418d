package com.msi.logocore.models.socket;

import com.google.gson.annotations.SerializedName;
import com.msi.logocore.models.multiplayer.OpponentMatch;

/** A match of the current player changed on the server. */
public class MatchUpdatedObject {
    /**
     * Read from the opponent_match key; null when the message lacks it.
     */
    @SerializedName("opponent_match")
    private OpponentMatch opponentMatch;

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }
}

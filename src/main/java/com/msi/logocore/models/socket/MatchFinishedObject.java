package com.msi.logocore.models.socket;

import com.google.gson.annotations.SerializedName;
import com.msi.logocore.models.multiplayer.OpponentMatch;

import java.io.Serializable;

/** A match ended; the match with its winners and scores. */
public class MatchFinishedObject implements Serializable {
    /**
     * Read from the opponent_match key; null when the message lacks it.
     */
    @SerializedName("opponent_match")
    private OpponentMatch opponentMatch;

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }
}

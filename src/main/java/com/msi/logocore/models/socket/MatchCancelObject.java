package com.msi.logocore.models.socket;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.Match;

import java.io.Serializable;

/**
 * A match was cancelled: by which player and why ("playerReject", "playerDisconnect",
 * "playerCancel").
 */
public class MatchCancelObject implements Serializable {
    private Match match;
    private MPPlayer player;
    /**
     * A raw server string: compare it with the exact names listed above, case included.
     */
    private String reason;

    public Match getMatch() {
        return match;
    }

    public MPPlayer getPlayer() {
        return player;
    }

    public String getReason() {
        return reason;
    }
}

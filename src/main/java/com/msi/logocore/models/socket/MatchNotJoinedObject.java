package com.msi.logocore.models.socket;

import com.msi.logocore.models.multiplayer.Match;

/** A join was refused: the reason ("alreadyPlayed", "full", ...) and the match as it stands. */
public class MatchNotJoinedObject {
    private Match match;
    /**
     * A raw server string; compare it with the exact values listed above.
     */
    private String reason;

    public Match getMatch() {
        return match;
    }

    public String getReason() {
        return reason;
    }
}

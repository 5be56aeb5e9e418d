/*
 * Describes an invite: who created it, what kind of invite it is and which match it is for, with
 * Gson filling the snake_case fields from the server. The id-only constructor builds an invite for
 * a match the app already lists, with no creator until one is set. EventCache keys invites by this
 * match's id.
 */
package com.msi.logocore.models.socket;

import com.google.gson.annotations.SerializedName;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.OpponentMatch;

import java.io.Serializable;

/** An invitation to a match, from the server or made by the app to join a listed match. */
public class MatchInviteObject implements Serializable {
    public enum InvitationType {
        DEFAULT_MATCH_INVITE,
        OPPONENT_JOINED
    }

    private MPPlayer creator;
    @SerializedName("invitation_type")
    private InvitationType invitationType = InvitationType.DEFAULT_MATCH_INVITE;
    @SerializedName("opponent_match")
    private OpponentMatch opponentMatch;

    public MatchInviteObject() {
    }

    public MatchInviteObject(String matchId) {
        this.opponentMatch = new OpponentMatch(matchId);
    }

    public MPPlayer getCreator() {
        return creator;
    }

    public void setCreator(MPPlayer creator) {
        this.creator = creator;
    }

    public InvitationType getInvitationType() {
        return invitationType;
    }

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }
}

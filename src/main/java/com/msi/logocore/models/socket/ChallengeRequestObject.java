package com.msi.logocore.models.socket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The server's answer to a friend-match request: the new match and the link that invites to it. */
public class ChallengeRequestObject implements Serializable {
    @SerializedName("match_id")
    private String matchId;
    @SerializedName("invite_link")
    private String inviteLink;

    public interface InviteLinkCallback {
        void onInviteLink(String link);
    }

    public String getMatchId() {
        return matchId;
    }

    /**
     * Calls back at once, on the caller's thread, with the link as received; null if the server
     * sent none.
     */
    public void getInviteLink(InviteLinkCallback callback) {
        callback.onInviteLink(inviteLink);
    }
}

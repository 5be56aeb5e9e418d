/*
 * Extends the server's match with what differs for the current player: the opponents list, the
 * player's wins and losses against them, and whether the match may be cancelled.
 */
package com.msi.logocore.models.multiplayer;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A match seen by the current player: its opponents and the player's record against them. */
public class OpponentMatch extends Match {
    private ArrayList<MPPlayer> opponents = new ArrayList<>();
    @SerializedName("my_wins")
    private int myWins;
    @SerializedName("my_losses")
    private int myLosses;
    private boolean cancellable;

    public OpponentMatch() {
    }

    /**
     * Builds an id-only match, as MatchInviteObject does; opponents stays an empty list rather
     * than null.
     */
    public OpponentMatch(String id) {
        super(id);
    }

    public ArrayList<MPPlayer> getOpponents() {
        return opponents;
    }

    public int getMyWins() {
        return myWins;
    }

    public int getMyLosses() {
        return myLosses;
    }

    public boolean isCancellable() {
        return cancellable;
    }
}

package com.msi.logocore.models.socket;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.Match;

import java.util.ArrayList;

/** Players joined a match: the match and everyone in it, the current player included. */
public class MatchJoinedObject {
    private Match match;
    /**
     * Starts empty when the message has no players key.
     */
    private ArrayList<MPPlayer> players = new ArrayList<>();

    public Match getMatch() {
        return match;
    }

    public ArrayList<MPPlayer> getPlayers() {
        return players;
    }

    /** The players other than the one with this id. */
    public ArrayList<MPPlayer> getOpponents(String playerId) {
        // A new list each call: with players "A" and "B" and id "A", it holds only B.
        ArrayList<MPPlayer> opponents = new ArrayList<>();
        for (MPPlayer player : players) {
            if (!player.getId().equals(playerId)) {
                opponents.add(player);
            }
        }
        return opponents;
    }
}

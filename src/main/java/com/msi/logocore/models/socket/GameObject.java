/*
 * Bundles what the round screen needs into one Serializable object: the waiting screen's match
 * type, the players and the match's logos. The setters fill it. Writing it out needs every list
 * passed in to be serializable too; MPPlayer and LogoObject are.
 */
package com.msi.logocore.models.socket;

import app.matchmaking.WaitingScreenFragment;

import com.msi.logocore.models.multiplayer.MPPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the round screen is given: the match type, its players and its logos. */
public class GameObject implements Serializable {
    private WaitingScreenFragment.MatchType matchType;
    private ArrayList<MPPlayer> players;
    private List<LogoObject> logos;

    public void setMatchType(WaitingScreenFragment.MatchType matchType) {
        this.matchType = matchType;
    }

    public ArrayList<MPPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<MPPlayer> players) {
        this.players = players;
    }

    public List<LogoObject> getLogos() {
        return logos;
    }

    public void setLogos(List<LogoObject> logos) {
        this.logos = logos;
    }
}

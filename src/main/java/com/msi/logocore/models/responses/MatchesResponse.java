/*
 * Holds one page of the player's matches and the server's total for each group. Both fields start
 * filled, so a reply lacking either yields an empty list or zero counts instead of null.
 */
package com.msi.logocore.models.responses;

import com.google.gson.annotations.SerializedName;
import com.msi.logocore.models.multiplayer.GroupCounts;
import com.msi.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;
import java.util.List;

/** A page of the current player's matches and the server's total per group. */
public class MatchesResponse {
    @SerializedName("opponent_matches")
    private List<OpponentMatch> opponentMatches = new ArrayList<>();
    @SerializedName("group_counts")
    private GroupCounts groupCounts = new GroupCounts();

    public List<OpponentMatch> getOpponentMatches() {
        return opponentMatches;
    }

    public GroupCounts getGroupCounts() {
        return groupCounts;
    }
}

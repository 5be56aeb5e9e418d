package com.msi.logocore.models.multiplayer;

import com.msi.logocore.models.socket.MatchCancelObject;
import com.msi.logocore.models.socket.MatchInviteObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Match invites and cancels received from the server that are not handled yet, by match id, in
 * arrival order. Socket events arrive off the main thread, so access is synchronized.
 */
public class EventCache {
    private static EventCache instance;

    private final LinkedHashMap<String, MatchInviteObject> matchInvites = new LinkedHashMap<>();
    private final LinkedHashMap<String, MatchCancelObject> cancelledMatches = new LinkedHashMap<>();

    public static synchronized EventCache getInstance() {
        if (instance == null) {
            instance = new EventCache();
        }
        return instance;
    }

    public synchronized void addMatchInvite(MatchInviteObject invite) {
        matchInvites.put(invite.getOpponentMatch().getId(), invite);
    }

    public synchronized void removeMatchInvite(String matchId) {
        matchInvites.remove(matchId);
    }

    public synchronized ArrayList<MatchInviteObject> getMatchInvites() {
        return new ArrayList<>(matchInvites.values());
    }

    public synchronized void addCancelledMatch(MatchCancelObject cancel) {
        cancelledMatches.put(cancel.getMatch().getId(), cancel);
    }

    public synchronized void removeCancelledMatch(String matchId) {
        cancelledMatches.remove(matchId);
    }

    public synchronized ArrayList<MatchCancelObject> getCancelledMatches() {
        return new ArrayList<>(cancelledMatches.values());
    }
}

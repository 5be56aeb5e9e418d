/*
 * Keeps one shared store of pending match invites and cancels, each keyed by its match id. A later
 * event for the same match replaces the earlier one, and the remove calls drop an entry by that
 * id. Every method locks the same instance, so adds and removes from different threads never
 * interleave.
 */
package com.msi.logocore.models.multiplayer;

import com.msi.logocore.models.socket.MatchCancelObject;
import com.msi.logocore.models.socket.MatchInviteObject;

import java.util.LinkedHashMap;

/**
 * Match invites and cancels received from the server (the hub adds them) that are not handled yet,
 * by match id.
 */
public class EventCache {
    private static EventCache instance;

    /**
     * LinkedHashMap keeps arrival order, and putting an id that is already present replaces the
     * value but keeps its first position.
     */
    private final LinkedHashMap<String, MatchInviteObject> matchInvites = new LinkedHashMap<>();
    private final LinkedHashMap<String, MatchCancelObject> cancelledMatches = new LinkedHashMap<>();

    /**
     * The instance is created on the first call, under the class lock, so two threads cannot each
     * make one.
     */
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

    public synchronized void addCancelledMatch(MatchCancelObject cancel) {
        cancelledMatches.put(cancel.getMatch().getId(), cancel);
    }

    public synchronized void removeCancelledMatch(String matchId) {
        cancelledMatches.remove(matchId);
    }
}

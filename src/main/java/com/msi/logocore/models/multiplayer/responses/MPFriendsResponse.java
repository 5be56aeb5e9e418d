/*
 * Holds the friends list the server returns; a reply lacking the field leaves it empty, not null.
 */
package com.msi.logocore.models.multiplayer.responses;

import com.msi.logocore.models.multiplayer.MPFriend;

import java.util.ArrayList;

/** The server's multiplayer friends list. */
public class MPFriendsResponse {
    private ArrayList<MPFriend> friends = new ArrayList<>();

    public ArrayList<MPFriend> getFriends() {
        return friends;
    }
}

package com.msi.logocore.models.responses;

import com.msi.logocore.models.types.Friend;

import java.util.ArrayList;

/** The server's friends with their single-player stats. */
public class FriendsResponse {
    /**
     * Starts empty, so a response without a friends key gives an empty list.
     */
    private ArrayList<Friend> friends = new ArrayList<>();

    public ArrayList<Friend> getFriendsList() {
        return friends;
    }
}

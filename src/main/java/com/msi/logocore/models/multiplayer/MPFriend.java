package com.msi.logocore.models.multiplayer;

/**
 * A player from the current player's friend list (the server's friends call). It is a player:
 * the waiting screen reads its friends list as players.
 */
public class MPFriend extends MPPlayer {
}

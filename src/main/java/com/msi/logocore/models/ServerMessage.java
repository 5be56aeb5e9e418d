package com.msi.logocore.models;

/** A message the game server pushes to a connected player (Gson maps it from the event). */
public class ServerMessage {
    /**
     * Gson fills these by field name, and either is null when the event lacks it.
     */
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

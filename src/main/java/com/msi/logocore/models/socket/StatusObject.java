package com.msi.logocore.models.socket;

/** A player's status changed ("Online", "Offline", "Busy"). */
public class StatusObject {
    private String id;
    /**
     * Raw status string; compare it with the exact values listed above.
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}

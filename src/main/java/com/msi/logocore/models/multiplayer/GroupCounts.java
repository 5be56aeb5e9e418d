package com.msi.logocore.models.multiplayer;

import java.io.Serializable;

/** How many matches the server holds in each group (a page may carry fewer). */
public class GroupCounts implements Serializable {
    /**
     * Server totals per group, not the size of the current page. A missing count reads 0.
     */
    private int finished;
    private int progress;
    private int requests;

    public int getFinished() {
        return finished;
    }

    public int getProgress() {
        return progress;
    }

    public int getRequests() {
        return requests;
    }
}

package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the Facebook SDK's AccessTokenTracker: told of every change of the current token while it tracks.
public abstract class AccessTokenTracker {
    private static final CopyOnWriteArrayList<AccessTokenTracker> tracking = new CopyOnWriteArrayList<>();

    public AccessTokenTracker() {
        tracking.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        tracking.remove(this);
    }

    static void notifyChanged(AccessToken oldToken, AccessToken newToken) {
        for (AccessTokenTracker tracker : tracking) {
            tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}

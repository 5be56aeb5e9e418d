package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token a login gave, with its granted
 * permissions and expiry. The current token lives as long as the process (logOut clears it), and
 * AccessTokenTracker instances hear of each change.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, Collection<String> permissions, Date expires) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        // Trackers hear of the change at once here. The Facebook SDK tells them by a local
        // broadcast.
        AccessTokenTracker.notifyChanged(old, token);
    }

    public static boolean isCurrentAccessTokenActive() {
        return current != null && !current.isExpired();
    }
}

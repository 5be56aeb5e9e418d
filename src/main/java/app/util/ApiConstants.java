package app.util;

// REST paths of the game server, relative to the configured API base URL.
public abstract class ApiConstants {
    /**
     * No leading slash, so each path resolves under the base URL's own path.
     */
    public static final String AUTHORIZE = "auth/authorize";
    public static final String DEAUTHORIZE = "auth/deauthorize";
    public static final String FRIENDS = "friends";
    public static final String FRIENDS_SP_STATS = "friends/sp-stats";
    public static final String MATCHES = "matches";
    public static final String MATCHES_FIND_BY = "matches/find-by";
    public static final String USER = "user";
}

package rewards.sdk;

import android.app.Activity;

/**
 * Stand-in for the rewards SDK (an ad service with an offer wall and a virtual currency, which
 * can't be had here): start opens a session for the app id and security token; the offer-wall and
 * currency requests answer only within it.
 */
public class RewardsSdk {
    private static String appId;
    private static String securityToken;

    private final String startAppId;
    private String startToken;

    private RewardsSdk(String appId) {
        this.startAppId = appId;
    }

    public static RewardsSdk with(String appId, Activity activity) {
        return new RewardsSdk(appId);
    }

    public RewardsSdk withSecurityToken(String token) {
        startToken = token;
        return this;
    }

    public void start() {
        appId = startAppId;
        securityToken = startToken;
    }

    // null until started
    public static String getAppId() {
        return appId;
    }

    public static String getSecurityToken() {
        return securityToken;
    }
}

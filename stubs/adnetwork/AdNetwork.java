package adnetwork;

import android.app.Activity;

/**
 * Stands for the ad network's SDK (rewarded videos and interstitials), which can't be had here:
 * it never has an ad loaded, so the app always takes its no-ad path.
 */
public final class AdNetwork {

    public interface RewardCallback {
        void onRewarded();
    }

    public static boolean isRewardedVideoLoaded() {
        return false;
    }

    public static boolean isInterstitialLoaded() {
        return false;
    }

    public static void showRewardedVideo(Activity activity, String placement, RewardCallback callback) {
        throw new IllegalStateException("no rewarded video loaded");
    }

    public static void showInterstitial(Activity activity, String placement) {
        throw new IllegalStateException("no interstitial loaded");
    }
}

package app.ads;

import android.app.Activity;

import app.utils.Logger;

/**
 * The app's ad gate: an action behind it runs once the interstitial shown before it closes. No ad
 * network is linked into this build, so no ad is ever ready and every action runs straight away.
 */
public final class AdGate {
    private static final String TAG = "AdGate";
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static AdGate instance;
    // a suppressed gate shows no ad, e.g. right after another screen showed one
    private boolean suppressed;

    public static AdGate getInstance() {
        if (instance == null) {
            instance = new AdGate();
        }
        return instance;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * This behaves the same as runAfterInterstitial.
     */
    public void show(Activity activity, Runnable action) {
        runAfterInterstitial(activity, action);
    }

    /** withAd false: the action needs no ad in front of it. */
    public void runAfterAd(Activity activity, boolean withAd, Runnable action) {
        if (withAd) {
            runAfterInterstitial(activity, action);
        } else {
            action.run();
        }
    }

    /**
     * The action always runs at once, before this method returns.
     */
    public void runAfterInterstitial(Activity activity, Runnable action) {
        // The log only records which case applies. The action runs either way, so a suppressed
        // gate and a gate with no ad ready behave alike.
        Logger.log(TAG, suppressed ? "Ad suppressed" : "No ad ready");
        action.run();
    }
}

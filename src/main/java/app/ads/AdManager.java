package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.msi.logocore.R;

import adnetwork.AdNetwork;
import app.correctanswer.MatchDialogs;
import app.purchase.Products;
import app.purchase.PurchaseManager;
import app.utils.Logger;

/**
 * The main screen's ads through the ad network: interstitials (none once ads are bought away) and
 * the our-apps unit, shown in its container once the network's ads have loaded.
 */
public class AdManager {
    private static final String TAG = "AdManager";

    public interface Host {
        AdManager getAdManager();
    }

    private final FragmentActivity activity;
    private final PurchaseManager purchaseManager;
    /**
     * Cleared just before it runs, so each setListener call fires at most once.
     */
    private Runnable listener;
    private ViewGroup container;

    public AdManager(FragmentActivity activity, PurchaseManager purchaseManager) {
        this.activity = activity;
        this.purchaseManager = purchaseManager;
    }

    /**
     * Ready means the ad network has an interstitial loaded.
     */
    public boolean isReady() {
        return AdNetwork.isInterstitialLoaded();
    }

    /** The our-apps view is offered while the ads are loaded. */
    public boolean isVisible() {
        return isReady();
    }

    /** Told once, when the ads have loaded (see refresh). */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /** The host's resume: loaded ads reach a waiting listener. */
    public void refresh() {
        if (listener != null && isReady()) {
            // The listener is taken and cleared before it runs. A listener that calls refresh
            // again therefore does not run twice.
            Runnable l = listener;
            listener = null;
            l.run();
        }
    }

    /**
     * Rebuilds the container from scratch on every call. The container is set to GONE when no view
     * is added, so an empty container takes no space.
     */
    public void attach(ViewGroup container) {
        this.container = container;
        container.removeAllViews();
        if (isVisible()) {
            Button ourApps = new Button(activity);
            ourApps.setText(R.string.our_apps_button);
            ourApps.setOnClickListener(v -> showOurApps());
            container.addView(ourApps);
        }
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Forgets the container, and a second call does nothing.
     */
    public void clear() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * Does nothing once REMOVE_ADS is purchased. An interstitial that has not loaded yet is
     * skipped, not queued.
     */
    public void showInterstitial() {
        if (purchaseManager.isPurchased(Products.REMOVE_ADS)) {
            return;
        }
        if (AdNetwork.isInterstitialLoaded()) {
            AdNetwork.showInterstitial(activity, "main_screen");
        } else {
            Logger.log(TAG, "No interstitial ready");
        }
    }

    public void showOurApps() {
        MatchDialogs.showOurApps(activity.getSupportFragmentManager());
    }
}

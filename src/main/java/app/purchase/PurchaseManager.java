/*
 * Records a purchase start in analytics, then starts the store purchase, and marks the product as
 * owned in prefs once the billing result says it was paid. A product counts as owned when prefs
 * hold true under its id, and isPurchased reads that same key, so a purchase shows up there right
 * away.
 */
package app.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;
import app.common.ToastUtils;
import billing.Billing;

import com.msi.logocore.R;

/** Buys products through the store's billing; what was paid is kept as owned (prefs). */
public class PurchaseManager {

    public interface Host {
        PurchaseManager getPurchaseManager();
    }

    private final Activity activity;

    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the "purchases" prefs on each call rather than keeping a reference.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    /**
     * A product that was never bought has no entry, so this falls back to false.
     */
    public boolean isPurchased(Product product) {
        return prefs().getBoolean(product.getId(), false);
    }

    /** source: the screen the purchase started from. */
    public void purchase(Product product, String source) {
        // Both events share the same params map, so "purchase" carries the same product and source
        // as "purchase_start".
        Map<String, String> params = new HashMap<>();
        params.put("product", product.getId());
        params.put("source", source);
        Analytics.logEvent(activity, "purchase_start", params);
        Billing.launchPurchase(activity, product.getId(), (id, paid) -> {
            if (paid) {
                // The key is the id that billing reports back. isPurchased finds it only when that
                // id equals product.getId().
                prefs().edit().putBoolean(id, true).apply();
                Analytics.logEvent(activity, "purchase", params);
            } else {
                // An unpaid result stores nothing, so isPurchased keeps whatever it held before.
                ToastUtils.showToast(activity, activity.getString(R.string.purchase_not_completed));
            }
        });
    }
}

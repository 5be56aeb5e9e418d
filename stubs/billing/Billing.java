package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands for the store's billing service (Google Play Billing), which can't be had here: every
 * purchase answers unpaid, unless a test or a run has marked that product paid with setPaid.
 */
public final class Billing {

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    private static final Set<String> paid = new HashSet<>();

    public static synchronized void setPaid(String productId, boolean isPaid) {
        if (isPaid) {
            paid.add(productId);
        } else {
            paid.remove(productId);
        }
    }

    public static void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        boolean isPaid;
        synchronized (Billing.class) {
            isPaid = paid.contains(productId);
        }
        listener.onPurchaseResult(productId, isPaid);
    }
}

/*
 * Connects the host activity to a rewards SDK. startFyberSdk starts the SDK and asks for an
 * offer-wall intent. launchRewardIntent opens that intent with request code 132, and
 * onActivityResult with that code asks for newly earned currency. Each positive coin delta is
 * awarded as hints on the UI thread. It is also kept in the static pendingHints list unless
 * MatchDialogs reports a dialog shown for that amount. context is cast to Activity and
 * FragmentActivity, so it must be both.
 */
package app.social;

import rewards.AdRequestError;
import rewards.CurrencyRequestListener;
import rewards.CurrencyRequester;
import rewards.OfferRequestListener;
import rewards.OfferWallRequester;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.correctanswer.MatchDialogs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Iterator;

import rewards.currency.CurrencyErrorResponse;
import rewards.currency.CurrencyResponse;
import rewards.sdk.RewardsSdk;

import app.utils.Logger;

public class VirtualCurrencyHelper {
    /**
     * Static, so pending amounts are shared by every instance and outlive this helper; elements
     * are Integer hint counts.
     */
    private static ArrayList pendingHints = new ArrayList();

    private Context context;

    private Intent rewardIntent = null;

    public static final String TAG = "VirtualCurrencyHelper";

    private OfferRequestListener rewardListener = new OfferRequestListener() {
        @Override
        public void onOfferAvailable(Intent intent) {
            // Once set, the intent is kept: startFyberSdk stops requesting offers and
            // hasRewardIntent reports true.
            rewardIntent = intent;

        }

        @Override
        public void onRequestError(AdRequestError errorResponse) {
            Logger.warning(TAG, "Something went wrong with the request: " + errorResponse.getDescription());
        }
    };

    private CurrencyRequestListener currencyListener = new CurrencyRequestListener() {
        @Override
        public void onCurrencyReceived(CurrencyResponse response) {
            // The delta is narrowed to int; zero or negative values award nothing.
            int hints = (int) response.getCoinsDelta();

            if (hints > 0) {
                Logger.debug(TAG, "Hints earned: " + hints);
                awardHints(hints);
            }
        }

        @Override
        public void onCurrencyError(CurrencyErrorResponse errorResponse) {
            Logger.debug(TAG, "VirtualCurrency FyberErrorResponse error received - "
                    + errorResponse.getErrorMessage());
        }

        @Override
        public void onRequestError(AdRequestError error) {
            Logger.debug(TAG, "Something went wrong with the request: "
                    + error.getDescription());
        }
    };

    public VirtualCurrencyHelper(Context context) {
        this.context = context;
    }

    public void requestHints() {
        // Prunes pending amounts whose dialog is shown before asking for more; a RuntimeException
        // from the request is logged and dropped.
        removeDismissedHints();
        try {
            CurrencyRequester.create(currencyListener).notifyUserOnReward(true).request(context);
        } catch (RuntimeException e) {
            Logger.debug(TAG, e.getLocalizedMessage());
        }
    }

    public boolean hasRewardIntent() {
        return rewardIntent != null;
    }

    public void startFyberSdk() {
        try {
            // Returns when there is no context or the activity is finishing. A non-Activity
            // context throws ClassCastException, which the catch below records.
            if(context == null || ((Activity) context).isFinishing()) {
                return;
            }

            long startTime = System.currentTimeMillis();

            RewardsSdk.with(ConfigManager.getInstance().getFyberAppId(),
                    (Activity) context)
                    .withSecurityToken(ConfigManager.getInstance().getFyberSecurityToken())
                    .start();

            Logger.debug("TestTime", "Fyber start SDK time: " + (System.currentTimeMillis() - startTime));

            if (rewardIntent == null) {
                OfferWallRequester.create(rewardListener)
                        .request(context.getApplicationContext());
            }

        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used in launchRewardIntent, so returning from the offer wall
        // triggers a currency request whatever the result code.
        if(requestCode == 132) {
            requestHints();
        }
    }

    /**
     * synchronized only covers posting the runnable; the award and the pending entry happen later
     * on the UI thread.
     */
    protected synchronized void awardHints(final int hints) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().awardHints(hints);
                deferHintsNotification(hints, true);
            }
        });
    }

    protected void deferHintsNotification(int hints, boolean showTicker) {
        // Records the amount only when showTicker is true and either context is null or no dialog
        // is shown for it. For example, awarding 3 with no dialog for 3 adds 3 to pendingHints.
        if ((context == null || !MatchDialogs.isDialogShown(((FragmentActivity) context).getSupportFragmentManager(), hints)) && showTicker) {
            pendingHints.add(hints);
        }
    }

    public void launchRewardIntent() {
        if (rewardIntent == null) return;
        if (context != null) {
            ((Activity) context).startActivityForResult(rewardIntent, 132);
        }
    }

    protected void removeDismissedHints() {
        if (context != null) {
            Iterator<Integer> it = pendingHints.iterator();
            // The iterator's own remove keeps removal during the loop valid.
            while (it.hasNext()) {
                Integer hint = it.next();
                if (MatchDialogs.isDialogShown(((FragmentActivity) context).getSupportFragmentManager(), hint)) {
                    it.remove();
                }
            }
        } else {
            Logger.warning(TAG, "FragmentActivity is null!");
        }
    }

    public interface HintsHost {
        VirtualCurrencyHelper getHintsHelper();
    }
}

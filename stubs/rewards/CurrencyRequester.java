package rewards;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import rewards.currency.CurrencyErrorResponse;
import rewards.currency.CurrencyResponse;
import rewards.sdk.RewardsSdk;

/**
 * Stand-in for the rewards SDK's currency request: it reports the coins credited (by credit, which
 * only a test or a run calls) since the last request, and toasts them when asked to notify.
 */
public class CurrencyRequester {
    private static int credited;

    private final CurrencyRequestListener listener;
    private boolean notifyUser;

    private CurrencyRequester(CurrencyRequestListener listener) {
        this.listener = listener;
    }

    public static CurrencyRequester create(CurrencyRequestListener listener) {
        return new CurrencyRequester(listener);
    }

    // The ad service credits the user's completed offers.
    public static synchronized void credit(int coins) {
        credited += coins;
    }

    public CurrencyRequester notifyUserOnReward(boolean notify) {
        notifyUser = notify;
        return this;
    }

    public void request(Context context) {
        if (RewardsSdk.getAppId() == null) {
            listener.onRequestError(new AdRequestError("The SDK is not started"));
        } else if (TextUtils.isEmpty(RewardsSdk.getSecurityToken())) {
            listener.onCurrencyError(new CurrencyErrorResponse("No security token"));
        } else {
            int delta;
            synchronized (CurrencyRequester.class) {
                delta = credited;
                credited = 0;
            }
            if (notifyUser && delta > 0) {
                Toast.makeText(context, "You earned " + delta + " coins", Toast.LENGTH_SHORT).show();
            }
            listener.onCurrencyReceived(new CurrencyResponse(delta));
        }
    }
}

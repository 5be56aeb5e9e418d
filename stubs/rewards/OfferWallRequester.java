/*
 * Gives the listener an OfferWallActivity intent carrying the app id, or a request error before
 * start.
 */
package rewards;

import android.content.Context;
import android.content.Intent;

import rewards.sdk.RewardsSdk;

// Stand-in for the rewards SDK's offer-wall request: within a started session, the intent of OfferWallActivity.
public class OfferWallRequester {
    private final OfferRequestListener listener;

    private OfferWallRequester(OfferRequestListener listener) {
        this.listener = listener;
    }

    public static OfferWallRequester create(OfferRequestListener listener) {
        return new OfferWallRequester(listener);
    }

    public void request(Context context) {
        if (RewardsSdk.getAppId() == null) {
            listener.onRequestError(new AdRequestError("The SDK is not started"));
            return;
        }
        listener.onOfferAvailable(new Intent(context, OfferWallActivity.class)
                .putExtra(OfferWallActivity.EXTRA_APP_ID, RewardsSdk.getAppId()));
    }
}

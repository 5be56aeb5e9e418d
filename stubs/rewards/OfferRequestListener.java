package rewards;

import android.content.Intent;

// Stand-in for the rewards SDK's offer-wall callback.
public interface OfferRequestListener {
    void onOfferAvailable(Intent intent);

    void onRequestError(AdRequestError error);
}

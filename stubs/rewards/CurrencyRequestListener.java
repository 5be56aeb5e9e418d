package rewards;

import rewards.currency.CurrencyErrorResponse;
import rewards.currency.CurrencyResponse;

// Stand-in for the rewards SDK's virtual-currency callback.
public interface CurrencyRequestListener {
    void onCurrencyReceived(CurrencyResponse response);

    void onCurrencyError(CurrencyErrorResponse error);

    void onRequestError(AdRequestError error);
}

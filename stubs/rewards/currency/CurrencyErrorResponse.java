package rewards.currency;

// Stand-in for the rewards SDK's currency error: the currency server refused the request.
public class CurrencyErrorResponse {
    private final String errorMessage;

    public CurrencyErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

package rewards.currency;

// Stand-in for the rewards SDK's currency answer: the coins credited since the last request.
public class CurrencyResponse {
    private final double coinsDelta;

    public CurrencyResponse(double coinsDelta) {
        this.coinsDelta = coinsDelta;
    }

    public double getCoinsDelta() {
        return coinsDelta;
    }
}

package rewards;

// Stand-in for the rewards SDK's request error: why a request got no answer.
public class AdRequestError {
    private final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

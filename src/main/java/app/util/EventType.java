package app.util;

// App-wide events. A post may attach data to its event, read by the listeners with getData.
public enum EventType {
    USER_CHANGED,
    USER_UPDATED,
    HINTS_EARNED,
    HINTS_DEDUCTED,
    EARN_HINTS_UPDATED,
    DAILY_UPDATED,
    FACEBOOK_FRIENDS_DATA_UPDATED,
    NETWORK_CONNECTION_CHANGED;

    /**
     * One slot per constant, shared by every post of that type, so each post replaces the previous
     * post's data. Volatile, so other threads see the latest.
     */
    private volatile Object data;

    public Object getData() {
        return data;
    }

    void setData(Object data) {
        this.data = data;
    }
}

package utils;

/**
 * Only holds constants; it is not instantiated.
 */
public abstract class ApiConfig {
    // Names this app to the game server on the user call.
    public static final String appKey = "logocore";
}

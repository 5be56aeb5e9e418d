package app.utils;

/**
 * Shared links point at this fixed package id, whatever the installed package name is.
 */
public abstract class AppConstants {
    // The page a shared link points at: the app's store page.
    public static final String shareUrl = "https://play.google.com/store/apps/details?id=com.msi.logocore";
}

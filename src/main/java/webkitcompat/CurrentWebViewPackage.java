package webkitcompat;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

/**
 * The WebView package in use, from the framework's own lookup (API 26 and up).
 */
public final class CurrentWebViewPackage {
    private CurrentWebViewPackage() {
    }

    public static PackageInfo get() {
        return WebView.getCurrentWebViewPackage();
    }
}

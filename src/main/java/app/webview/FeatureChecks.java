package app.webview;

import webkitcompat.WebViewFeatureSupport;

public abstract class FeatureChecks {
    /**
     * The string is passed through to WebViewFeatureSupport unchanged.
     */
    public static boolean isFeatureSupported(String str) {
        return WebViewFeatureSupport.isSupported(str);
    }
}

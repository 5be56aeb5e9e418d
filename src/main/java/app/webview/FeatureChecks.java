package app.webview;

import androidx.webkit.internal.WebViewFeatureInternal;

public abstract class FeatureChecks {
    /**
     * The string is passed through to WebViewFeatureInternal unchanged.
     */
    public static boolean isFeatureSupported(String feature) {
        return WebViewFeatureInternal.isSupported(feature);
    }
}

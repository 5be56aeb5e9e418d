package webkitcompat;

import androidx.webkit.internal.WebViewFeatureInternal;

/**
 * The feature checks of androidx.webkit's WebViewFeatureInternal, in the form the bridge calls them.
 */
public final class WebViewFeatureSupport {
    public static final WebViewFeatureInternal DOCUMENT_START_SCRIPT = WebViewFeatureInternal.DOCUMENT_START_SCRIPT;

    private WebViewFeatureSupport() {
    }

    public static boolean isSupported(String feature) {
        return WebViewFeatureInternal.isSupported(feature);
    }

    public static UnsupportedOperationException unsupportedOperation() {
        return WebViewFeatureInternal.getUnsupportedOperationException();
    }
}

/*
 * Wraps two WebView support calls. addDocumentStartScript checks that the installed WebView
 * supports document-start scripts, builds a provider for the given WebView from the glue factory,
 * wraps it in a WebViewProviderAdapter and registers the script for the given origins with the
 * callback. getWebViewPackageInfo reports the loaded WebView package, choosing how to look it up
 * by API level.
 */
package app.webview;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import webkitcompat.WebViewProviderAdapter;

import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONException;

public abstract class WebViewBridge {
    private static final Uri WILDCARD_URI = Uri.parse("*");
    private static final Uri EMPTY_URI = Uri.parse("");

    public interface DocumentStartCallback {
        void onMessage(WebView webView, ContentEntry entry, Uri uri, boolean isMainFrame, ReplyProxy replyProxy) throws JSONException;
    }

    public static void addDocumentStartScript(WebView webView, String script, Set origins, DocumentStartCallback callback) {
        if (!WebViewFeatureInternal.DOCUMENT_START_SCRIPT.isSupportedByWebView()) {
            // Throws the library's unsupported-operation exception instead of calling into a
            // WebView that lacks the feature.
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        // The origin set is copied into a String array for the boundary call.
        wrapProvider(webView).addDocumentStartScript(script, (String[]) origins.toArray(new String[0]), callback);
    }

    private static WebViewProviderBoundaryInterface createProvider(WebView webView) {
        return getProviderFactory().createWebView(webView);
    }

    public static PackageInfo getWebViewPackageInfo() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 21 no lookup is tried and null is returned; from 26 the public
        // WebView.getCurrentWebViewPackage is used.
        if (sdkInt < 21) {
            return null;
        }
        if (sdkInt >= 26) {
            return WebView.getCurrentWebViewPackage();
        }
        try {
            // API levels 21 to 25 fall back to reflection, and any reflective failure also yields
            // null.
            return loadPackageInfoReflectively();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            return null;
        }
    }

    private static WebViewProviderFactory getProviderFactory() {
        return WebViewGlueCommunicator.getFactory();
    }

    private static PackageInfo loadPackageInfoReflectively() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getLoadedPackageInfo is static, hence the null receiver passed to invoke.
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }

    private static WebViewProviderAdapter wrapProvider(WebView webView) {
        return new WebViewProviderAdapter(createProvider(webView));
    }
}

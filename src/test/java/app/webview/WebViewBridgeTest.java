/*
 * Checks that WebViewBridge refuses document-start scripts when the WebView does not report the
 * feature. It also checks that the WebView package info depends on the SDK level.
 */
package app.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    @Test
    public void documentStartScriptIsRefusedWithoutTheFeature() {
        // Robolectric's WebView does not report this feature, so the bridge throws instead of
        // adding the script.
        assertFalse(FeatureChecks.isFeatureSupported("DOCUMENT_START_SCRIPT"));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        assertThrows(UnsupportedOperationException.class, () -> WebViewBridge.addDocumentStartScript(
                webView, "1", Collections.singleton("*"), (view, entry, uri, main, reply) -> { }));
    }

    @Test
    public void packageInfoByApiLevel() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.webview";
        // The shadow's current package is what the bridge should return unchanged on the default
        // SDK level.
        ShadowWebView.setCurrentWebViewPackage(info);
        assertSame(info, WebViewBridge.getWebViewPackageInfo());

        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT forced to 19, the bridge returns null.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            assertNull(WebViewBridge.getWebViewPackageInfo());
        } finally {
            // SDK_INT is a static field that persists across tests, so it is always restored.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

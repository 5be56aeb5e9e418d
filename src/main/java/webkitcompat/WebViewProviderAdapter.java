package webkitcompat;

import app.webview.ContentEntry;
import app.webview.WebViewBridge;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONException;

/**
 * androidx.webkit's provider adapter with a document-start script whose posted messages reach one callback.
 */
public class WebViewProviderAdapter extends androidx.webkit.internal.WebViewProviderAdapter {
    /** The JavaScript object the script posts its messages to. */
    static final String LISTENER_NAME = "bridge";

    public WebViewProviderAdapter(WebViewProviderBoundaryInterface impl) {
        super(impl);
    }

    public void addDocumentStartScript(String script, String[] origins, WebViewBridge.DocumentStartCallback callback) {
        // The script and the listener get the same origins, so messages only arrive from pages the
        // script runs in.
        addDocumentStartJavaScript(script, origins);
        // The name must match the object the script posts to.
        addWebMessageListener(LISTENER_NAME, origins, (view, message, uri, isMainFrame, reply) -> {
            try {
                // Message data is parsed here; the listener can't throw a checked exception, so a
                // JSONException is rethrown unchecked.
                callback.onMessage(view, new ContentEntry(message.getData(), null), uri, isMainFrame, reply::postMessage);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }
}

package app.webview;

/**
 * Answers the page that posted a message.
 */
public interface ReplyProxy {
    /**
     * Only a String travels, so callers serialise structured data themselves.
     */
    void postMessage(String message);
}

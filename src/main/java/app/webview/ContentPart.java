package app.webview;

/**
 * A port that travels with a message entry.
 */
public abstract class ContentPart {
}

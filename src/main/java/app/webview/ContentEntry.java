/*
 * Holds either text (kind 0) or a byte array (kind 1) together with a ContentPart array; each
 * constructor sets the other payload to null, and the byte constructor rejects a null array.
 */
package app.webview;

import java.util.Objects;

public class ContentEntry {
    private final String text;
    private final byte[] bytes;
    private final ContentPart[] parts;
    private final int kind;

    public ContentEntry(String text, ContentPart[] parts) {
        this.text = text;
        this.bytes = null;
        this.parts = parts;
        this.kind = 0;
    }

    public String getText() {
        return this.text;
    }

    public ContentEntry(byte[] bytes, ContentPart[] imageParts) {
        Objects.requireNonNull(bytes);
        this.bytes = bytes;
        this.text = null;
        this.parts = imageParts;
        this.kind = 1;
    }
}

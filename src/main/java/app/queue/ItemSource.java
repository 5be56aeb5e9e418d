package app.queue;

import stream.StreamSource;

/**
 * Gives access to the StreamSource behind it; nothing else is required.
 */
public interface ItemSource {
    StreamSource getSource();
}

package app.queue;

import io.reactivex.ObservableSource;

/**
 * Gives access to the ObservableSource behind it; nothing else is required.
 */
public interface ItemSource {
    ObservableSource getSource();
}

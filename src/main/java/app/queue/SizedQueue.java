/*
 * Joins IndexedQueue with RxJava's Disposable without adding any members.
 */
package app.queue;

import io.reactivex.disposables.Disposable;

public interface SizedQueue extends IndexedQueue, Disposable {
}

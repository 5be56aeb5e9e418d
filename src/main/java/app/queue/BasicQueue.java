/*
 * Queue contract: offer adds, poll takes, plus clear and isEmpty.
 */
package app.queue;

public interface BasicQueue {
    void clear();

    boolean isEmpty();

    boolean offer(Object obj);

    Object poll();
}

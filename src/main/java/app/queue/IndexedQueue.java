/*
 * Extends BasicQueue with slotOf, returning an int for an int index.
 */
package app.queue;

public interface IndexedQueue extends BasicQueue {
    int slotOf(int index);
}

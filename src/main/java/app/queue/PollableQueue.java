/*
 * Extends BasicQueue, redeclaring poll with the same Object return type.
 */
package app.queue;

public interface PollableQueue extends BasicQueue {
    @Override
    Object poll();
}

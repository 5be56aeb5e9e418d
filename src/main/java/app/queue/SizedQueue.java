package app.queue;

import signal.SubscriptionHandle;

/**
 * Joins indexed queue access with a subscription handle and adds no members.
 */
public interface SizedQueue extends IndexedQueue, SubscriptionHandle {
}

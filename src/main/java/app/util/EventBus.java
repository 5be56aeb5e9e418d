package app.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// In-process publish/subscribe of EventTypes. Listeners run on the posting thread, in the order they registered.
public abstract class EventBus {
    public static final String TAG = "EventBus";

    public interface Listener<T> {
        void onEvent(T event);
    }

    // owner -> listener
    private static final CopyOnWriteArrayList<Map.Entry<Object, Listener<EventType>>> subscriptions = new CopyOnWriteArrayList<>();

    // type: the class of the events heard, EventType (the only one posted).
    public static void register(Object owner, Class<EventType> type, Listener<EventType> listener) {
        // Nothing is deduplicated: a listener registered twice is called twice per post.
        subscriptions.add(new AbstractMap.SimpleImmutableEntry<>(owner, listener));
    }

    // Drops every listener the owner registered.
    public static void unregister(Object owner) {
        // Owners are matched by identity, not equals.
        subscriptions.removeIf(s -> s.getKey() == owner);
    }

    public static void post(EventType event) {
        post(event, null);
    }

    public static void post(EventType event, Object data) {
        // The data goes on the shared enum constant before dispatch; a post without data sets it
        // to null.
        event.setData(data);
        // Iterates over a snapshot, so listeners added or removed during a post take effect on the
        // next post.
        for (Map.Entry<Object, Listener<EventType>> s : subscriptions) {
            s.getValue().onEvent(event);
        }
    }
}

package app.util;

import java.util.concurrent.CopyOnWriteArrayList;

// In-process publish/subscribe of EventTypes. Listeners run on the posting thread, in the order they registered.
public abstract class EventBus {
    public static final String TAG = "EventBus";

    public interface Listener<T> {
        void onEvent(T event);
    }

    private static final class Subscription<T> {
        final Object owner;
        final Class<T> type;
        final Listener<T> listener;

        Subscription(Object owner, Class<T> type, Listener<T> listener) {
            this.owner = owner;
            this.type = type;
            this.listener = listener;
        }

        void deliver(Object event) {
            if (type.isInstance(event)) {
                listener.onEvent(type.cast(event));
            }
        }
    }

    private static final CopyOnWriteArrayList<Subscription<?>> subscriptions = new CopyOnWriteArrayList<>();

    public static <T> void register(Object owner, Class<T> type, Listener<T> listener) {
        subscriptions.add(new Subscription<>(owner, type, listener));
    }

    // Drops every listener the owner registered.
    public static void unregister(Object owner) {
        subscriptions.removeIf(s -> s.owner == owner);
    }

    public static void post(EventType event) {
        post(event, null);
    }

    public static void post(EventType event, Object data) {
        event.setData(data);
        for (Subscription<?> s : subscriptions) {
            s.deliver(event);
        }
    }
}

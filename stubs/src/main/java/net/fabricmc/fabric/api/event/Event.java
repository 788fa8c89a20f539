// Stand-in for Fabric API: an event that calls its listeners in the order they registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();

    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    /**
     * The factory turns the live listener list into one listener that calls them all.
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invokerFactory.apply(listeners);
    }

    /**
     * For the loader: a new launch starts with no listeners.
     */
    public static void clearAll() {
        for (Event<?> event : ALL) {
            event.listeners.clear();
        }
    }
}

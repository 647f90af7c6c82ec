// Stand-in for Fabric API's event (stubs/): listeners in order, joined into one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    /** Every event made, so the host can clear them all for a new game. */
    public static final List<Event<?>> ALL = new ArrayList<>();

    public final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> join;

    public Event(Function<List<T>, T> join) {
        this.join = join;
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return join.apply(listeners);
    }
}

// Stand-in for Minecraft's registry (stubs/): values by id and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Map<T, Identifier> ids = new HashMap<>();

    /**
     * Unlike Minecraft, registering a used id again overwrites it instead of failing.
     */
    public <V extends T> V register(String id, V value) {
        values.put(Identifier.tryParse(id), value);
        ids.put(value, Identifier.tryParse(id));
        return value;
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(values.get(id));
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return getOptional(id).map(Holder.Reference::new);
    }
}

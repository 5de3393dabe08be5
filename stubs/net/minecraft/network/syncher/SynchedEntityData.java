// Stand-in for the host: an entity's keyed data.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public <T> void define(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }

    /**
     * Only stores the value, while Minecraft's set also marks changed entries dirty for syncing.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values.get(key);
    }
}

// Stand-in for the Bukkit API: plug-in data kept on an item, by key.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class PersistentDataContainer implements Cloneable {

    private Map<String, Object> values = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // The type is neither checked nor used here.
        values.put(key.toString(), value);
    }

    @Override
    public PersistentDataContainer clone() {
        PersistentDataContainer clone = new PersistentDataContainer();
        clone.values = new HashMap<>(values);
        return clone;
    }
}

// Stand-in for the Bukkit API: the type of a value kept in a PersistentDataContainer.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {

    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>();

    private PersistentDataType() {
    }
}

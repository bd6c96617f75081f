// Stand-in for the Bukkit API: an item's display name, flags and plug-in data.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Name, flags and plug-in data; clone copies flags and data, so copies share neither.
 */
public final class ItemMeta implements Cloneable {

    private String displayName;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer container = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Set.of(itemFlags));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta clone = new ItemMeta();
        clone.displayName = displayName;
        clone.flags = EnumSet.copyOf(flags);
        clone.container = container.clone();
        return clone;
    }
}

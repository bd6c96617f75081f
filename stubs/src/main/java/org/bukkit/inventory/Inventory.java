// Stand-in for the Bukkit API: a fixed number of slots, with a holder and a title.
package org.bukkit.inventory;

import java.util.StringJoiner;

public final class Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** The title and each filled slot, as the stand-in server prints a view. */
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(" | ", title + " | ", "");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                joiner.add(slot + ": " + items[slot]);
            }
        }
        return joiner.toString();
    }
}

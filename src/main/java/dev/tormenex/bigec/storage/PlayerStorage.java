/*
 * Keeps one player's pages as a map from page number to a slot array sized
 * BigEcLayout.INVENTORY_SIZE. Each read and write copies the array and clones each item, so
 * callers never share arrays or items with the stored pages. StorageManager fills it through
 * setPageContents at load and reads getPagesSnapshot at save.
 */
package dev.tormenex.bigec.storage;

import dev.tormenex.bigec.gui.BigEcLayout;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.inventory.ItemStack;

public final class PlayerStorage {

    /**
     * TreeMap keeps pages in ascending order, so snapshots and saves go page 1, 2, 3 and so on.
     */
    private final Map<Integer, ItemStack[]> pages = new TreeMap<>();

    public ItemStack[] getPageContents(int page) {
        // A page that was never set reads as an all-null array, and getOrDefault does not insert
        // it, so reading never adds a page.
        return cloneContents(pages.getOrDefault(page, new ItemStack[BigEcLayout.INVENTORY_SIZE]));
    }

    public void setPageContents(int page, ItemStack[] contents) {
        pages.put(page, normalizeContents(contents));
    }

    public Map<Integer, ItemStack[]> getPagesSnapshot() {
        Map<Integer, ItemStack[]> snapshot = new TreeMap<>();
        for (Map.Entry<Integer, ItemStack[]> entry : pages.entrySet()) {
            snapshot.put(entry.getKey(), cloneContents(entry.getValue()));
        }
        // The wrapper blocks adding or removing pages, and the arrays inside are fresh clones, so
        // edits to them leave the stored pages unchanged.
        return Collections.unmodifiableMap(snapshot);
    }

    private ItemStack[] normalizeContents(ItemStack[] contents) {
        ItemStack[] normalized = new ItemStack[BigEcLayout.INVENTORY_SIZE];
        // A shorter input leaves the remaining slots null, so a 3-item array fills slots 0 to 2
        // only. Anything past INVENTORY_SIZE is dropped.
        for (int slot = 0; slot < normalized.length && slot < contents.length; slot++) {
            normalized[slot] = contents[slot] == null ? null : contents[slot].clone();
        }
        return normalized;
    }

    private ItemStack[] cloneContents(ItemStack[] contents) {
        ItemStack[] clone = new ItemStack[BigEcLayout.INVENTORY_SIZE];
        for (int slot = 0; slot < clone.length && slot < contents.length; slot++) {
            clone[slot] = contents[slot] == null ? null : contents[slot].clone();
        }
        return clone;
    }
}

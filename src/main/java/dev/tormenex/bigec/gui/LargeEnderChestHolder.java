/*
 * Marks an inventory as a paged ender chest view and records whose storage and which page it
 * shows, fixed at creation; the GUI manager reads them on close to save the right page. The
 * inventory is set after construction because the holder exists before the inventory is created.
 */
package dev.tormenex.bigec.gui;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class LargeEnderChestHolder implements InventoryHolder {

    private final UUID storageOwnerId;
    private final String storageOwnerName;
    private final int page;
    private Inventory inventory;

    public LargeEnderChestHolder(UUID storageOwnerId, String storageOwnerName, int page) {
        this.storageOwnerId = storageOwnerId;
        this.storageOwnerName = storageOwnerName;
        this.page = page;
    }

    public UUID getStorageOwnerId() {
        return storageOwnerId;
    }

    public String getStorageOwnerName() {
        return storageOwnerName;
    }

    public int getPage() {
        return page;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}

/*
 * Holds the state of one player viewing one owner's storage. The viewer, the owner's id and name,
 * and the PlayerStorage are fixed at construction. The current page, the open Inventory and a
 * switching flag are plain mutable fields that callers set and read.
 */
package dev.tormenex.bigec.session;

import dev.tormenex.bigec.storage.PlayerStorage;

import java.util.UUID;

import org.bukkit.inventory.Inventory;

public final class BigEcSession {

    /**
     * The viewer and the storage owner are kept as separate ids, so one player can view a storage
     * owned by another.
     */
    private final UUID viewerId;
    private final UUID storageOwnerId;
    private final String storageOwnerName;
    private final PlayerStorage storage;

    /**
     * Starts at 0 until setCurrentPage is called, and no range check is made here, while
     * StorageManager only keeps pages from 1 up to BigEcLayout.MAX_PAGE_COUNT.
     */
    private int currentPage;
    /**
     * Null until setInventory is called.
     */
    private Inventory inventory;
    /**
     * False until the setter changes it.
     */
    private boolean switching;

    public BigEcSession(UUID viewerId, UUID storageOwnerId, String storageOwnerName, PlayerStorage storage) {
        this.viewerId = viewerId;
        this.storageOwnerId = storageOwnerId;
        this.storageOwnerName = storageOwnerName;
        this.storage = storage;
    }

    public UUID getViewerId() {
        return viewerId;
    }

    public UUID getStorageOwnerId() {
        return storageOwnerId;
    }

    public String getStorageOwnerName() {
        return storageOwnerName;
    }

    public PlayerStorage getStorage() {
        return storage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public boolean isSwitching() {
        return switching;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }
}

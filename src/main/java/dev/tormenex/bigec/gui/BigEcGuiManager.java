/*
 * Shows a player's large ender chest storage as 54-slot Bukkit inventories, one page at a time, to
 * the owner or to another viewer. Each viewer has one session in sessions, holding the owner, the
 * storage, the current page and the open inventory. activeStorageViewers maps each storage owner
 * to one viewer, and opening a storage first closes or tears down any other viewer of it. A page
 * change saves the shown page, saves the owner and marks the session as switching, so the close
 * event of the old page keeps the session. Closing, quitting and the bulk methods save the page,
 * save the owner, release the owner mapping and unload the storage.
 */
package dev.tormenex.bigec.gui;

import dev.tormenex.bigec.config.ConfigManager;
import dev.tormenex.bigec.config.MessageManager;
import dev.tormenex.bigec.session.BigEcSession;
import dev.tormenex.bigec.storage.PlayerStorage;
import dev.tormenex.bigec.storage.StorageManager;
import dev.tormenex.bigec.util.TextUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class BigEcGuiManager {

    /**
     * Button ids are stored in each button's persistent data under buttonKey; filler marks the
     * gray panes that replace previous and next on the first and last page.
     */
    private static final String BUTTON_PREVIOUS = "previous";
    private static final String BUTTON_NEXT = "next";
    private static final String BUTTON_CLOSE = "close";
    private static final String BUTTON_FILLER = "filler";

    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final StorageManager storageManager;
    private final NamespacedKey buttonKey;
    /**
     * Keyed by viewer id; a viewer's one session may point at another player's storage.
     */
    private final Map<UUID, BigEcSession> sessions = new HashMap<>();
    /**
     * Storage owner id to the viewer who last opened it, so one viewer at a time edits a given
     * storage.
     */
    private final Map<UUID, UUID> activeStorageViewers = new HashMap<>();

    public BigEcGuiManager(
            JavaPlugin plugin,
            ConfigManager configManager,
            MessageManager messageManager,
            StorageManager storageManager
    ) {
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.storageManager = storageManager;
        // Key under which createButtonItem tags each button with its id.
        this.buttonKey = new NamespacedKey(plugin, "bigec_button");
    }

    public boolean openChest(Player player, int page) {
        return openChest(player, player.getUniqueId(), player.getName(), page, false);
    }

    public boolean openOtherPlayerChest(Player viewer, OfflinePlayer target, int page) {
        // The name shown in the title falls back to the UUID string when the target has no usable
        // name.
        return openChest(viewer, target.getUniqueId(), resolveTargetName(target), page, false);
    }

    public boolean isManagedInventory(Inventory inventory) {
        // Managed inventories are recognised by their holder type alone.
        return inventory != null && inventory.getHolder() instanceof LargeEnderChestHolder;
    }

    /**
     * Matches the raw slot against the configured button slots and checks the page bounds again,
     * so the filler panes on the first and last page do nothing. Example with 5 pages on page 1:
     * the previous slot fails currentPage > 1 and falls through; the next slot opens page 2 with
     * navigationOpen true, so only the switch sound plays. Clicks without a session are ignored.
     */
    public void handleNavigationClick(Player player, int rawSlot) {
        BigEcSession session = sessions.get(player.getUniqueId());

        if (session == null) {
            return;
        }

        if (rawSlot == configManager.getPreviousSlot() && session.getCurrentPage() > 1) {
            playPageSwitchSound(player);
            openChest(player, session.getStorageOwnerId(), session.getStorageOwnerName(), session.getCurrentPage() - 1, true);
            return;
        }

        if (rawSlot == configManager.getNextSlot() && session.getCurrentPage() < configManager.getPageCount()) {
            playPageSwitchSound(player);
            openChest(player, session.getStorageOwnerId(), session.getStorageOwnerName(), session.getCurrentPage() + 1, true);
            return;
        }

        if (rawSlot == configManager.getCloseSlot()) {
            player.closeInventory();
        }
    }

    public void handleInventoryClose(Player player, Inventory inventory) {
        if (!isManagedInventory(inventory)) {
            return;
        }

        UUID viewerId = player.getUniqueId();
        BigEcSession session = sessions.get(viewerId);
        // Owner and page come from the holder, not the session, so the page that was really shown
        // is the one saved.
        LargeEnderChestHolder holder = (LargeEnderChestHolder) inventory.getHolder();
        UUID storageOwnerId = holder.getStorageOwnerId();
        // A session for another owner belongs to a chest opened over this one, which stays open.
        if (session != null && !session.getStorageOwnerId().equals(storageOwnerId)) {
            session = null;
        }
        // Without a session, for example after the session was dropped elsewhere, the storage is
        // loaded again so the page is not lost.
        PlayerStorage storage = session != null ? session.getStorage() : storageManager.getOrLoad(storageOwnerId);

        saveInventoryPage(storage, holder.getPage(), inventory);
        storageManager.savePlayer(storageOwnerId);

        // openChest sets switching when it replaces this inventory with another page; the flag is
        // used up here and the session, owner mapping and loaded storage are kept.
        if (session != null && session.isSwitching()) {
            session.setSwitching(false);
            return;
        }

        // The two-argument remove only drops the session checked above; when it was set to null
        // for another owner, nothing is removed and the newer session stays.
        sessions.remove(viewerId, session);
        // Only clears the owner mapping if this viewer still holds it.
        releaseStorageOwner(storageOwnerId, viewerId);
        storageManager.unload(storageOwnerId);
        playCloseSound(player);
    }

    /**
     * Ends the quitting viewer's session without waiting for a close event: saves the current page
     * from the open inventory, then saves, releases and unloads the owner's storage. A viewer with
     * no session is ignored.
     */
    public void handlePlayerQuit(Player player) {
        UUID viewerId = player.getUniqueId();
        BigEcSession session = sessions.remove(viewerId);

        if (session == null) {
            return;
        }

        if (session.getInventory() != null) {
            saveInventoryPage(session.getStorage(), session.getCurrentPage(), session.getInventory());
        }

        storageManager.savePlayer(session.getStorageOwnerId());
        releaseStorageOwner(session.getStorageOwnerId(), viewerId);
        storageManager.unload(session.getStorageOwnerId());
    }

    /**
     * Saves and unloads every session's storage, then clears both maps at once instead of
     * releasing owners one by one. No inventory is closed and no sound plays.
     */
    public void flushAllSessions() {
        for (BigEcSession session : sessions.values()) {
            if (session.getInventory() != null) {
                saveInventoryPage(session.getStorage(), session.getCurrentPage(), session.getInventory());
            }

            storageManager.savePlayer(session.getStorageOwnerId());
            storageManager.unload(session.getStorageOwnerId());
        }

        sessions.clear();
        activeStorageViewers.clear();
    }

    public void closeManagedInventories() {
        // Iterates over a copy of the keys because sessions is changed inside the loop.
        for (UUID viewerId : new HashSet<>(sessions.keySet())) {
            Player player = Bukkit.getPlayer(viewerId);

            // An online viewer with a managed inventory on top is closed and left to the close
            // handling; every other session is saved and torn down here.
            if (player != null && player.isOnline() && isManagedInventory(player.getOpenInventory().getTopInventory())) {
                player.closeInventory();
                continue;
            }

            BigEcSession session = sessions.remove(viewerId);

            if (session == null) {
                continue;
            }

            if (session.getInventory() != null) {
                saveInventoryPage(session.getStorage(), session.getCurrentPage(), session.getInventory());
            }

            storageManager.savePlayer(session.getStorageOwnerId());
            releaseStorageOwner(session.getStorageOwnerId(), viewerId);
            storageManager.unload(session.getStorageOwnerId());
        }
    }

    /**
     * Checks permission, then that the page lies in 1..pageCount, sending a message and returning
     * false on failure. Example: with 5 pages, page 6 sends page-out-of-range with %max_pages% set
     * to 5.
     */
    private boolean openChest(
            Player viewer,
            UUID storageOwnerId,
            String storageOwnerName,
            int page,
            boolean navigationOpen
    ) {
        if (!configManager.canUse(viewer)) {
            messageManager.send(viewer, "no-permission");
            return false;
        }

        int pageCount = configManager.getPageCount();

        if (page < 1 || page > pageCount) {
            messageManager.send(viewer, "page-out-of-range", "%max_pages%", String.valueOf(pageCount));
            return false;
        }

        UUID viewerId = viewer.getUniqueId();
        // Another viewer holding this owner is closed or torn down before the storage is loaded,
        // so their page is written first.
        closeOtherViewerForStorage(storageOwnerId, viewerId);

        PlayerStorage storage = storageManager.getOrLoad(storageOwnerId);
        BigEcSession session = sessions.get(viewerId);

        // The viewer is moving to a different owner's storage: the old session's page is saved and
        // the old owner released and unloaded before a fresh session replaces it.
        if (session == null || !session.getStorageOwnerId().equals(storageOwnerId)) {
            if (session != null && session.getInventory() != null) {
                saveInventoryPage(session.getStorage(), session.getCurrentPage(), session.getInventory());
                storageManager.savePlayer(session.getStorageOwnerId());
                releaseStorageOwner(session.getStorageOwnerId(), viewerId);
                storageManager.unload(session.getStorageOwnerId());
            }

            session = new BigEcSession(viewerId, storageOwnerId, storageOwnerName, storage);
            sessions.put(viewerId, session);
        }

        // An inventory already open means a page change within the same owner; it is saved before
        // the new page is built from storage.
        if (session.getInventory() != null) {
            saveInventoryPage(session.getStorage(), session.getCurrentPage(), session.getInventory());
            storageManager.savePlayer(storageOwnerId);
            // The close event of the old page must not end the session
            session.setSwitching(true);
        }

        session.setCurrentPage(page);
        // Claims the owner for this viewer; a later opening by someone else closes this view
        // through closeOtherViewerForStorage.
        activeStorageViewers.put(storageOwnerId, viewerId);
        Inventory inventory = createInventory(
                storageOwnerId,
                session.getStorageOwnerName(),
                storage,
                page,
                viewerId.equals(storageOwnerId)
        );
        session.setInventory(inventory);

        viewer.openInventory(inventory);

        // Navigation clicks already played the page-switch sound.
        if (!navigationOpen) {
            playOpenSound(viewer);
        }

        return true;
    }

    /**
     * Builds an inventory whose holder records owner, name and page, copies the stored page into
     * every non-reserved slot, then places the three buttons. On the first page the previous
     * button, and on the last page the next button, is overwritten with a gray filler pane.
     * Example with 3 pages: page 3 shows previous, close and a Last Page pane.
     */
    private Inventory createInventory(
            UUID storageOwnerId,
            String storageOwnerName,
            PlayerStorage storage,
            int page,
            boolean ownStorage
    ) {
        LargeEnderChestHolder holder = new LargeEnderChestHolder(
                storageOwnerId,
                storageOwnerName,
                page
        );
        Inventory inventory = Bukkit.createInventory(
                holder,
                BigEcLayout.INVENTORY_SIZE,
                configManager.getGuiTitle(page, ownStorage ? null : storageOwnerName)
        );
        // The holder needs the inventory set here because getInventory returns it.
        holder.setInventory(inventory);
        // Indexed for slots 0 to 53, so the page array must hold at least 54 entries.
        ItemStack[] contents = storage.getPageContents(page);
        Set<Integer> reservedSlots = configManager.getReservedSlots();

        for (int slot = 0; slot < BigEcLayout.INVENTORY_SIZE; slot++) {
            // Reserved slots get no stored items; the button slots are filled below.
            if (!reservedSlots.contains(slot)) {
                inventory.setItem(slot, contents[slot]);
            }
        }

        inventory.setItem(configManager.getPreviousSlot(), createButtonItem(
                BUTTON_PREVIOUS,
                configManager.getPreviousButtonMaterial(),
                configManager.getPreviousButtonName()
        ));
        inventory.setItem(configManager.getCloseSlot(), createButtonItem(
                BUTTON_CLOSE,
                configManager.getCloseButtonMaterial(),
                configManager.getCloseButtonName()
        ));
        inventory.setItem(configManager.getNextSlot(), createButtonItem(
                BUTTON_NEXT,
                configManager.getNextButtonMaterial(),
                configManager.getNextButtonName()
        ));

        if (page <= 1) {
            inventory.setItem(configManager.getPreviousSlot(), createButtonItem(
                    BUTTON_FILLER,
                    Material.GRAY_STAINED_GLASS_PANE,
                    TextUtil.colorize("&7First Page")
            ));
        }

        if (page >= configManager.getPageCount()) {
            inventory.setItem(configManager.getNextSlot(), createButtonItem(
                    BUTTON_FILLER,
                    Material.GRAY_STAINED_GLASS_PANE,
                    TextUtil.colorize("&7Last Page")
            ));
        }

        return inventory;
    }

    /**
     * Tags the item with its button id under buttonKey and adds every ItemFlag, hiding the extra
     * tooltip sections those flags cover.
     */
    private ItemStack createButtonItem(String buttonId, Material material, String displayName) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        meta.getPersistentDataContainer().set(buttonKey, PersistentDataType.STRING, buttonId);

        for (ItemFlag flag : ItemFlag.values()) {
            meta.addItemFlags(flag);
        }

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Copies each non-reserved slot as a clone into a fresh 54-entry array and stores it as the
     * page. Reserved slots are written as null, so buttons and filler panes never enter the
     * storage, and cloning keeps stored stacks apart from the live inventory.
     */
    private void saveInventoryPage(PlayerStorage storage, int page, Inventory inventory) {
        ItemStack[] contents = new ItemStack[BigEcLayout.INVENTORY_SIZE];
        Set<Integer> reservedSlots = configManager.getReservedSlots();

        for (int slot = 0; slot < BigEcLayout.INVENTORY_SIZE; slot++) {
            if (reservedSlots.contains(slot)) {
                contents[slot] = null;
                continue;
            }

            ItemStack item = inventory.getItem(slot);
            contents[slot] = item == null ? null : item.clone();
        }

        storage.setPageContents(page, contents);
    }

    public boolean isReservedSlot(int rawSlot) {
        // Uses the same reserved set that loading and saving skip.
        return configManager.getReservedSlots().contains(rawSlot);
    }

    public boolean isViewingOtherPlayer(UUID viewerId) {
        BigEcSession session = sessions.get(viewerId);
        // True only when the viewer has a session on someone else's storage.
        return session != null && !session.getViewerId().equals(session.getStorageOwnerId());
    }

    /**
     * If a different viewer is online with a managed inventory on top, closing it leaves the
     * saving to the close handling. Otherwise their stale session is saved and torn down here, and
     * a mapping without a session is just cleared.
     */
    private void closeOtherViewerForStorage(UUID storageOwnerId, UUID requestingViewerId) {
        UUID activeViewerId = activeStorageViewers.get(storageOwnerId);

        if (activeViewerId == null || activeViewerId.equals(requestingViewerId)) {
            return;
        }

        Player activeViewer = Bukkit.getPlayer(activeViewerId);

        if (activeViewer != null && activeViewer.isOnline() && isManagedInventory(activeViewer.getOpenInventory().getTopInventory())) {
            activeViewer.closeInventory();
            return;
        }

        BigEcSession activeSession = sessions.remove(activeViewerId);

        if (activeSession == null) {
            activeStorageViewers.remove(storageOwnerId);
            return;
        }

        if (activeSession.getInventory() != null) {
            saveInventoryPage(activeSession.getStorage(), activeSession.getCurrentPage(), activeSession.getInventory());
        }

        storageManager.savePlayer(activeSession.getStorageOwnerId());
        releaseStorageOwner(activeSession.getStorageOwnerId(), activeViewerId);
        storageManager.unload(activeSession.getStorageOwnerId());
    }

    private void releaseStorageOwner(UUID storageOwnerId, UUID viewerId) {
        UUID activeViewerId = activeStorageViewers.get(storageOwnerId);

        // Comparing from viewerId means a missing mapping never matches.
        if (viewerId.equals(activeViewerId)) {
            activeStorageViewers.remove(storageOwnerId);
        }
    }

    private String resolveTargetName(OfflinePlayer target) {
        String targetName = target.getName();
        return targetName == null || targetName.isBlank() ? target.getUniqueId().toString() : targetName;
    }

    /**
     * Sounds play at volume and pitch 1.0, only when sounds are enabled in the config.
     */
    private void playOpenSound(Player player) {
        if (configManager.areSoundsEnabled()) {
            player.playSound(player.getLocation(), configManager.getOpenSound(), 1.0F, 1.0F);
        }
    }

    private void playCloseSound(Player player) {
        if (configManager.areSoundsEnabled()) {
            player.playSound(player.getLocation(), configManager.getCloseSound(), 1.0F, 1.0F);
        }
    }

    private void playPageSwitchSound(Player player) {
        if (configManager.areSoundsEnabled()) {
            player.playSound(player.getLocation(), configManager.getPageSwitchSound(), 1.0F, 1.0F);
        }
    }
}

package dev.tormenex.bigec.listener;

import dev.tormenex.bigec.gui.BigEcGuiManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps the buttons of a paged chest view in place and hands clicks on them, closes and quits to
 * the GUI manager.
 */
public final class BigEcInventoryListener implements Listener {

    private final BigEcGuiManager guiManager;

    public BigEcInventoryListener(BigEcGuiManager guiManager) {
        this.guiManager = guiManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Reserved slots lie in the top inventory, whose raw slots come first, so a click in the
        // player's own inventory below never matches one.
        if (guiManager.isManagedInventory(event.getView().getTopInventory()) && guiManager.isReservedSlot(event.getRawSlot())) {
            // Cancelled before the manager acts, so the button item stays put whatever the click
            // leads to.
            event.setCancelled(true);
            guiManager.handleNavigationClick((Player) event.getWhoClicked(), event.getRawSlot());
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // One reserved slot refuses the whole drag: a drag over 44 and 45 leaves 44 empty too.
        if (guiManager.isManagedInventory(event.getView().getTopInventory())
                && event.getRawSlots().stream().anyMatch(guiManager::isReservedSlot)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Every close is passed on, including views the manager did not open, such as a vanilla
        // ender chest.
        guiManager.handleInventoryClose((Player) event.getPlayer(), event.getInventory());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        guiManager.handlePlayerQuit(event.getPlayer());
    }
}

package dev.tormenex.bigec.listener;

import dev.tormenex.bigec.config.ConfigManager;
import dev.tormenex.bigec.config.MessageManager;
import dev.tormenex.bigec.gui.BigEcGuiManager;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Opens page 1 of the player's own large chest in place of a real ender chest, while
 * settings.intercept-real-ender-chests is on.
 */
public final class EnderChestInteractListener implements Listener {

    private final ConfigManager configManager;
    private final BigEcGuiManager guiManager;

    /**
     * The message manager is not kept: openChest sends the no-permission message itself.
     */
    public EnderChestInteractListener(ConfigManager configManager, MessageManager messageManager, BigEcGuiManager guiManager) {
        this.configManager = configManager;
        this.guiManager = guiManager;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // getClickedBlock is null for a click in the air, so it is checked before getType.
        Block block = event.getClickedBlock();
        // The setting is read on every click, so a reload switches interception at once; other
        // clicks pass untouched.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || block == null || block.getType() != Material.ENDER_CHEST
                || !configManager.interceptRealEnderChests()) {
            return;
        }

        // The vanilla chest stays shut even for a player without bigec.use, whom openChest refuses.
        event.setCancelled(true);
        // Always page 1, even when the chest was last left on a later page.
        guiManager.openChest(event.getPlayer(), 1);
    }
}

/*
 * Bootstraps the plugin by loading configuration and messages first, then building storage and the
 * GUI manager that depends on all three, and wiring the bigec command and two event listeners to
 * them. On disable it flushes open GUI sessions before saving storage.
 */
package dev.tormenex.bigec;

import dev.tormenex.bigec.command.BigEcCommand;
import dev.tormenex.bigec.config.ConfigManager;
import dev.tormenex.bigec.config.MessageManager;
import dev.tormenex.bigec.gui.BigEcGuiManager;
import dev.tormenex.bigec.listener.BigEcInventoryListener;
import dev.tormenex.bigec.listener.EnderChestInteractListener;
import dev.tormenex.bigec.storage.StorageManager;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class LargeEnderChestPlugin extends JavaPlugin {

    private ConfigManager configManager;
    private MessageManager messageManager;
    private StorageManager storageManager;
    private BigEcGuiManager guiManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        configManager.load();

        messageManager = new MessageManager(this);
        messageManager.load();

        storageManager = new StorageManager(this);
        guiManager = new BigEcGuiManager(this, configManager, messageManager, storageManager);

        BigEcCommand bigEcCommand = new BigEcCommand(configManager, messageManager, guiManager);
        // Throws a NullPointerException if plugin.yml does not declare the command, so enabling
        // stops here instead of going on with the command unregistered.
        PluginCommand command = Objects.requireNonNull(getCommand("bigec"), "Command 'bigec' is missing from plugin.yml");
        command.setExecutor(bigEcCommand);
        command.setTabCompleter(bigEcCommand);

        getServer().getPluginManager().registerEvents(new BigEcInventoryListener(guiManager), this);
        getServer().getPluginManager().registerEvents(new EnderChestInteractListener(configManager, messageManager, guiManager), this);
    }

    @Override
    public void onDisable() {
        // These null checks cover a disable after onEnable failed partway, when later managers
        // were never created.
        if (guiManager != null) {
            // Runs before saveAll, so anything flushAllSessions passes to storage is included in
            // the save.
            guiManager.flushAllSessions();
        }

        if (storageManager != null) {
            storageManager.saveAll();
        }
    }
}

package dev.tormenex.bigec.config;

import dev.tormenex.bigec.util.TextUtil;

import java.io.File;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Messages come from messages.yml in the data folder, reread at load() so edits take effect on
 * reload.
 */
public final class MessageManager {

    private final JavaPlugin plugin;
    private FileConfiguration messages;

    public MessageManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // The bundled file is written only when none exists, so edits are kept.
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        // send needs this to have run first.
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Placeholders and values come in pairs, such as "%player%", name. A key missing from the file
     * is sent as the key itself.
     */
    public void send(CommandSender sender, String key, String... placeholdersAndValues) {
        String message = messages.getString(key, key);
        // A last placeholder without a value is skipped: with ("%player%", "Steve", "%page%") only
        // %player% is replaced.
        for (int index = 0; index + 1 < placeholdersAndValues.length; index += 2) {
            // Every occurrence is replaced, pair by pair in order, so a value that holds a later
            // placeholder is replaced too.
            message = message.replace(placeholdersAndValues[index], placeholdersAndValues[index + 1]);
        }
        sender.sendMessage(TextUtil.colorize(message));
    }
}

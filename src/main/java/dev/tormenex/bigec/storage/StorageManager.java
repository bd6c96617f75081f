/*
 * Loads, caches and saves each player's PlayerStorage as one YAML file named by UUID in a
 * playerdata folder under the plugin's data folder. getOrLoad reads a file only on a cache miss
 * and then returns the same live object, so callers' edits to it are what savePlayer and saveAll
 * later write. Saving covers only cached players, so savePlayer must come before unload or changes
 * are lost. A file holds a schema-version, the UUID and each non-null item under
 * pages.<page>.<slot>.
 */
package dev.tormenex.bigec.storage;

import dev.tormenex.bigec.gui.BigEcLayout;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class StorageManager {

    private final JavaPlugin plugin;
    private final File playerDataFolder;
    /**
     * Each entry is the live storage that callers change, and saves read only from here.
     */
    private final Map<UUID, PlayerStorage> cache = new HashMap<>();

    public StorageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.playerDataFolder = new File(plugin.getDataFolder(), "playerdata");
        // A failure here only logs a warning, because saveStorage tries to create the folder again
        // before each write.
        if (!playerDataFolder.exists() && !playerDataFolder.mkdirs()) {
            this.plugin.getLogger().warning("Could not create player data folder.");
        }
    }

    public PlayerStorage getOrLoad(UUID playerId) {
        // Loads only on a miss. A player with no file still gets an empty storage cached.
        return cache.computeIfAbsent(playerId, this::loadStorage);
    }

    public void savePlayer(UUID playerId) {
        PlayerStorage storage = cache.get(playerId);
        // Players never loaded or already unloaded are skipped, so their files are left as they
        // are.
        if (storage == null) {
            return;
        }
        saveStorage(playerId, storage);
    }

    public void saveAll() {
        for (UUID playerId : cache.keySet()) {
            savePlayer(playerId);
        }
    }

    public void unload(UUID playerId) {
        // Drops the storage without saving, so call savePlayer first to keep changes.
        cache.remove(playerId);
    }

    private PlayerStorage loadStorage(UUID playerId) {
        File file = getPlayerFile(playerId);
        PlayerStorage storage = new PlayerStorage();

        if (!file.exists()) {
            return storage;
        }

        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection pagesSection = configuration.getConfigurationSection("pages");
        if (pagesSection == null) {
            return storage;
        }

        // getKeys(false) gives only the page keys, not the slot keys below them.
        for (String pageKey : pagesSection.getKeys(false)) {
            int page;
            try {
                page = Integer.parseInt(pageKey);
            } catch (NumberFormatException exception) {
                // A non-numeric key such as "abc" is skipped instead of failing the whole load.
                continue;
            }
            // Only pages 1 to 5 are loaded
            if (page < 1 || page > BigEcLayout.MAX_PAGE_COUNT) {
                continue;
            }

            ConfigurationSection pageSection = pagesSection.getConfigurationSection(pageKey);
            if (pageSection == null) {
                continue;
            }

            ItemStack[] contents = new ItemStack[BigEcLayout.INVENTORY_SIZE];
            for (int slot = 0; slot < BigEcLayout.INVENTORY_SIZE; slot++) {
                // Slot keys are the slot number as text, so key "7" fills contents[7]. An absent
                // key yields null, an empty slot.
                contents[slot] = pageSection.getItemStack(String.valueOf(slot));
            }
            storage.setPageContents(page, contents);
        }

        return storage;
    }

    private void saveStorage(UUID playerId, PlayerStorage storage) {
        if (!playerDataFolder.exists() && !playerDataFolder.mkdirs()) {
            plugin.getLogger().warning("Could not create player data folder for save.");
            return;
        }

        // The file is rebuilt from the snapshot, so pages emptied since the last save vanish from
        // disk.
        YamlConfiguration configuration = new YamlConfiguration();
        configuration.set("schema-version", 1);
        configuration.set("player-uuid", playerId.toString());

        for (Map.Entry<Integer, ItemStack[]> entry : storage.getPagesSnapshot().entrySet()) {
            // Pages outside 1 to 5 and empty pages are not written
            if (entry.getKey() < 1 || entry.getKey() > BigEcLayout.MAX_PAGE_COUNT || isPageEmpty(entry.getValue())) {
                continue;
            }

            String pagePath = "pages." + entry.getKey();
            ItemStack[] pageContents = entry.getValue();
            // Only non-null slots are written, so items in slots 0 and 5 store just pages.N.0 and
            // pages.N.5, and loading turns the gaps back into null.
            for (int slot = 0; slot < pageContents.length; slot++) {
                if (pageContents[slot] != null) {
                    configuration.set(pagePath + "." + slot, pageContents[slot]);
                }
            }
        }

        try {
            configuration.save(getPlayerFile(playerId));
        } catch (IOException exception) {
            // A failed write is only logged, and the cached storage stays as it was, so a later
            // save writes it again.
            plugin.getLogger().severe("Failed to save storage for " + playerId + ": " + exception.getMessage());
        }
    }

    private boolean isPageEmpty(ItemStack[] contents) {
        // Returns true only for an all-null array, such as a page whose items were all taken out.
        for (ItemStack item : contents) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }

    private File getPlayerFile(UUID playerId) {
        // The file name is the UUID's string form followed by .yml.
        return new File(playerDataFolder, playerId + ".yml");
    }
}

/*
 * Reads the plugin's config.yml and turns it into typed settings for permissions, GUI layout,
 * button looks and sounds. load writes the default file if none exists and rereads it. It then
 * caches the page count and the three button slots after checking them against BigEcLayout. The
 * other settings are read from the loaded config on each call, so they reflect the last reload.
 * Invalid values are logged as warnings and replaced by fallbacks, so a bad value never stops
 * loading.
 */
package dev.tormenex.bigec.config;

import dev.tormenex.bigec.gui.BigEcLayout;
import dev.tormenex.bigec.util.TextUtil;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {

    private final JavaPlugin plugin;

    /**
     * These cached values stay at zero until load runs, so load must be called before the GUI or
     * the command use them.
     */
    private int pageCount;
    private int previousSlot;
    private int closeSlot;
    private int nextSlot;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // saveDefaultConfig copies the bundled file only when none exists on disk, and
        // reloadConfig then rereads it so a reload picks up edits.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        pageCount = validatePageCount(getConfig().getInt("storage.enabled-pages", BigEcLayout.DEFAULT_ENABLED_PAGE_COUNT));
        previousSlot = getValidatedButtonSlot("gui.buttons.previous.slot", BigEcLayout.DEFAULT_PREVIOUS_SLOT);
        closeSlot = getValidatedButtonSlot("gui.buttons.close.slot", BigEcLayout.DEFAULT_CLOSE_SLOT);
        nextSlot = getValidatedButtonSlot("gui.buttons.next.slot", BigEcLayout.DEFAULT_NEXT_SLOT);
    }

    public boolean canUse(Player player) {
        return player.hasPermission("bigec.use") || player.hasPermission("bigec.admin");
    }

    public boolean canReload(Player player) {
        return player.hasPermission("bigec.reload") || player.hasPermission("bigec.admin");
    }

    /**
     * Only bigec.admin grants viewing other players' chests; the command also uses this check to
     * choose between the usage text and the ender-chest hint.
     */
    public boolean canViewOthers(Player player) {
        return player.hasPermission("bigec.admin");
    }

    public boolean interceptRealEnderChests() {
        return getConfig().getBoolean("settings.intercept-real-ender-chests", true);
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getGuiTitle(int page, String ownerName) {
        String prefix = getConfig().getString("gui.title-prefix", "&5Large Ender Chest");
        // A null or blank owner drops the owner part; for example, page 2 for Player1 builds
        // &5Large Ender Chest &8- &bPlayer1 &8- &dPage 2 before colorizing, and without an owner
        // it builds &5Large Ender Chest &8- &dPage 2.
        String ownerSuffix = ownerName == null || ownerName.isBlank() ? "" : " &8- &b" + ownerName;
        return TextUtil.colorize(prefix + ownerSuffix + " &8- &dPage " + page);
    }

    public int getPreviousSlot() {
        return previousSlot;
    }

    public int getCloseSlot() {
        return closeSlot;
    }

    public int getNextSlot() {
        return nextSlot;
    }

    /**
     * Being a set, slots configured to the same number collapse into one entry; with all three at
     * 49 it holds only 49, and insertion order stays previous, close, next.
     */
    public Set<Integer> getReservedSlots() {
        Set<Integer> slots = new LinkedHashSet<>();
        slots.add(getPreviousSlot());
        slots.add(getCloseSlot());
        slots.add(getNextSlot());
        return slots;
    }

    public Material getPreviousButtonMaterial() {
        return getMaterial("gui.buttons.previous.material", Material.ARROW);
    }

    public Material getCloseButtonMaterial() {
        return getMaterial("gui.buttons.close.material", Material.BARRIER);
    }

    public Material getNextButtonMaterial() {
        return getMaterial("gui.buttons.next.material", Material.ARROW);
    }

    public String getPreviousButtonName() {
        return TextUtil.colorize(getConfig().getString("gui.buttons.previous.name", "&ePrevious Page"));
    }

    public String getCloseButtonName() {
        return TextUtil.colorize(getConfig().getString("gui.buttons.close.name", "&cClose"));
    }

    public String getNextButtonName() {
        return TextUtil.colorize(getConfig().getString("gui.buttons.next.name", "&eNext Page"));
    }

    public boolean areSoundsEnabled() {
        return getConfig().getBoolean("sounds.enabled", true);
    }

    public Sound getOpenSound() {
        return getSound("sounds.open", Sound.BLOCK_ENDER_CHEST_OPEN);
    }

    public Sound getCloseSound() {
        return getSound("sounds.close", Sound.BLOCK_ENDER_CHEST_CLOSE);
    }

    public Sound getPageSwitchSound() {
        return getSound("sounds.page-switch", Sound.UI_BUTTON_CLICK);
    }

    private FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    private int getValidatedButtonSlot(String path, int fallback) {
        int configuredSlot = getConfig().getInt(path, fallback);
        // A slot outside the layout falls back to the default instead of being clamped to the
        // nearest valid slot.
        if (!BigEcLayout.isValidSlot(configuredSlot)) {
            plugin.getLogger().warning("Invalid GUI slot '" + configuredSlot + "' at " + path + ". Using " + fallback + ".");
            return fallback;
        }
        return configuredSlot;
    }

    private int validatePageCount(int configuredPages) {
        if (configuredPages < 1 || configuredPages > BigEcLayout.MAX_PAGE_COUNT) {
            // The value is clamped into the range 1 to MAX_PAGE_COUNT, so 0 or -5 becomes 1 and
            // anything above the maximum becomes the maximum.
            int clampedPages = Math.max(1, Math.min(configuredPages, BigEcLayout.MAX_PAGE_COUNT));
            plugin.getLogger().warning(
                "Invalid page count '" + configuredPages + "' at storage.enabled-pages. Using " + clampedPages + "."
            );
            return clampedPages;
        }
        return configuredPages;
    }

    private Material getMaterial(String path, Material fallback) {
        // The default is the fallback's own name, so a missing key resolves to the fallback
        // material.
        String configuredName = getConfig().getString(path, fallback.name());
        if (configuredName == null) {
            return fallback;
        }

        Material material = Material.matchMaterial(configuredName);
        if (material == null) {
            material = Material.matchMaterial(configuredName.toUpperCase(Locale.ROOT));
        }

        if (material == null) {
            plugin.getLogger().warning("Invalid material '" + configuredName + "' at " + path + ". Using " + fallback + ".");
            return fallback;
        }

        return material;
    }

    private Sound getSound(String path, Sound fallback) {
        String configuredName = getConfig().getString(path, fallback.name());
        if (configuredName == null) {
            return fallback;
        }

        try {
            // The configured name is upper-cased and matched to a Sound constant, so
            // ui_button_click gives UI_BUTTON_CLICK; an unknown name throws and the fallback is
            // used.
            return Sound.valueOf(configuredName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            plugin.getLogger().warning("Invalid sound '" + configuredName + "' at " + path + ". Using " + fallback + ".");
            return fallback;
        }
    }
}

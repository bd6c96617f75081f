// Stand-in for the Bukkit API: the item and block kinds that the plug-in and a tryer use.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, GRAY_STAINED_GLASS_PANE, ENDER_CHEST, CHEST, STONE, DIRT, DIAMOND, GOLD_INGOT, IRON_INGOT;

    /** The exact name, or null when none matches. */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            // Exact name only, unlike Bukkit, which ignores case.
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}

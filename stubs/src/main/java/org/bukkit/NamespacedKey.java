// Stand-in for the Bukkit API: a key owned by a plug-in.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {

    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        // No key check here, unlike Bukkit, which rejects invalid characters.
        this.key = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override
    public String toString() {
        return key;
    }
}

// Stand-in for the Bukkit API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    static void setServer(Server running) {
        server = running;
    }

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    public static Player getPlayerExact(String name) {
        // Case-sensitive here, unlike Bukkit, whose getPlayerExact ignores case.
        return getOnlinePlayers().stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID uniqueId) {
        Player player = server.players.get(uniqueId);
        return player != null && player.isOnline() ? player : null;
    }

    /** Everyone who has joined, online or not. */
    public static OfflinePlayer[] getOfflinePlayers() {
        // Unlike Bukkit, holds only players joined this run.
        return server.players.values().toArray(new OfflinePlayer[0]);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}

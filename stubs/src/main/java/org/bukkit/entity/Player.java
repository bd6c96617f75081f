// Stand-in for the Bukkit API: an online player; what the player is shown and hears is printed.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * An online player whose messages, sounds and opened views are printed rather than sent to a
 * client; unset permissions fall to the server's default for op status.
 */
public final class Player extends OfflinePlayer implements CommandSender {

    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Inventory ownInventory = new Inventory(null, 36, "Inventory");
    private InventoryView openView = new InventoryView(this, ownInventory);
    private boolean online = true;

    public Player(UUID uniqueId, String name, boolean op) {
        super(uniqueId, name);
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean value = permissions.get(node);
        return value != null ? value : Bukkit.getServer().getPermissionDefault(node, op);
    }

    @Override
    public void sendMessage(String message) {
        Server.show(getName(), message);
    }

    public Location getLocation() {
        return new Location();
    }

    /**
     * Location, volume and pitch are ignored here.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Server.show(getName(), "hears " + sound);
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    /** The open view closes first, with its close event, and then the new one opens. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory);
        Server.show(getName(), "sees " + inventory);
        return openView;
    }

    public void closeInventory() {
        InventoryView closed = openView;
        if (closed.getTopInventory() == ownInventory) {
            return;
        }
        openView = new InventoryView(this, ownInventory);
        Server.show(getName(), "closes " + closed.getTopInventory().getTitle());
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }
}

// Stand-in for the Bukkit API: a player drags items across slots of the open view.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

public final class InventoryDragEvent extends InventoryEvent {

    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots) {
        super(view);
        this.rawSlots = rawSlots;
    }

    public Player getWhoClicked() {
        return getView().getPlayer();
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}

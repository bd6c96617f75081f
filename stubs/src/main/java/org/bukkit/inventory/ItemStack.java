// Stand-in for the Bukkit API: an amount of one material, with its meta; saved in YAML as type, amount and name.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A material and fixed amount, with meta copied on each get and set.
 */
public final class ItemStack implements Cloneable {

    private final Material type;
    private final int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
    }

    @Override
    public ItemStack clone() {
        ItemStack clone = new ItemStack(type, amount);
        clone.meta = meta.clone();
        return clone;
    }

    /**
     * Keeps only type, amount and display name; flags and plug-in data are dropped, unlike Bukkit.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("type", type.name());
        values.put("amount", amount);
        if (meta.getDisplayName() != null) {
            values.put("name", meta.getDisplayName());
        }
        return values;
    }

    public static ItemStack deserialize(Map<String, Object> values) {
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(values.get("type"))),
            values.get("amount") instanceof Number amount ? amount.intValue() : 1);
        item.meta.setDisplayName((String) values.get("name"));
        return item;
    }

    @Override
    public String toString() {
        String name = meta.getDisplayName();
        return type + " x" + amount + (name == null ? "" : " \"" + name + "\"");
    }
}

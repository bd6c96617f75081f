// Stand-in server's console, the start: enables the plug-in in the working folder, then acts out one typed line at a time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class ServerConsole {

    private static final String HINT = "Lines: join NAME [op] | perm NAME NODE true|false | [NAME] /bigec ARGS | NAME tab /bigec ARGS"
        + " | NAME use MATERIAL | NAME put SLOT MATERIAL [AMOUNT] | NAME click SLOT | NAME drag MATERIAL SLOT... | NAME close | NAME quit | stop";

    private final Server server;

    public ServerConsole(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.enable();
        ServerConsole console = new ServerConsole(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            console.handle(line);
        }
        server.disable();
    }

    /** Acts out one line; a line that cannot be read gets the hint. */
    public void handle(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.trim().split(" +");
        try {
            if (words[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
            } else if (words[0].equals("join")) {
                server.join(words[1], words.length > 2 && words[2].equals("op"));
            } else if (words[0].equals("perm")) {
                player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
            } else {
                act(player(words[0]), words, line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            System.out.println(HINT);
        }
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }

    private void act(Player player, String[] words, String line) {
        switch (words[1]) {
            case "tab" -> Server.show(player.getName(), "tab " + server.tabComplete(player, line.substring(line.indexOf('/') + 1)));
            case "use" -> use(player, Material.valueOf(words[2]));
            case "put" -> click(player, Integer.parseInt(words[2]),
                new ItemStack(Material.valueOf(words[3]), words.length > 4 ? Integer.parseInt(words[4]) : 1));
            case "click" -> click(player, Integer.parseInt(words[2]), null);
            case "drag" -> drag(player, Material.valueOf(words[2]),
                Arrays.stream(words, 3, words.length).map(Integer::valueOf).collect(Collectors.toCollection(TreeSet::new)));
            case "close" -> player.closeInventory();
            case "quit" -> {
                player.closeInventory();
                server.getPluginManager().callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
            }
            default -> {
                if (!words[1].startsWith("/")) {
                    throw new IllegalArgumentException(words[1]);
                }
                // The game's client closes an open view when the chat opens.
                player.closeInventory();
                server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
            }
        }
    }

    /** A right-click on a block; no view can be open while the player reaches it. */
    private void use(Player player, Material material) {
        player.closeInventory();
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(material));
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && material == Material.ENDER_CHEST) {
            // A new empty view each time, unlike the game's ender chest, which keeps the player's
            // items.
            player.openInventory(Bukkit.createInventory(null, 27, "Ender Chest"));
        }
    }

    /** Puts the item in the slot, or takes out what is there when the item is null. */
    private void click(Player player, int slot, ItemStack item) {
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        // Only top slots are accepted; in the game, raw slots past the top reach the player's own
        // inventory below.
        Objects.checkIndex(slot, top.getSize());
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            ItemStack taken = top.getItem(slot);
            // The slot's item is simply replaced, whereas in the game clicking with an item in
            // hand swaps it onto the cursor.
            top.setItem(slot, item);
            Server.show(player.getName(), item != null ? "puts " + item + " in slot " + slot : "takes " + taken + " from slot " + slot);
        }
    }

    private void drag(Player player, Material material, Set<Integer> slots) {
        InventoryView view = player.getOpenInventory();
        slots.forEach(slot -> Objects.checkIndex(slot, view.getTopInventory().getSize()));
        InventoryDragEvent event = new InventoryDragEvent(view, slots);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // Every slot gets one item; the game splits the held stack among the dragged slots.
            slots.forEach(slot -> view.getTopInventory().setItem(slot, new ItemStack(material)));
            Server.show(player.getName(), "drags " + material + " over slots " + slots);
        }
    }
}

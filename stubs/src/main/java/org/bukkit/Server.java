// Stand-in for the Bukkit server: loads the plug-in that plugin.yml names, with its commands and permission defaults, and keeps the players.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    /** Everyone who has joined, by id; quitting only marks a player offline. */
    final Map<UUID, Player> players = new LinkedHashMap<>();
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            show(getName(), message);
        }
    };
    private JavaPlugin plugin;

    /** The plug-in's data folder will be plugins/NAME under this folder. */
    public Server(File folder) {
        this.folder = folder;
        // Each new Server replaces the last in Bukkit, whereas Bukkit refuses to have its server
        // set twice.
        Bukkit.setServer(this);
    }

    /** One printed line of what someone is shown, without colour codes. */
    public static void show(String who, String text) {
        System.out.println("[" + who + "] " + text.replaceAll("§.", ""));
    }

    @SuppressWarnings("unchecked")
    public void enable() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream input = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(input);
        }
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((node, values) ->
            permissionDefaults.put(node, String.valueOf(values.getOrDefault("default", "op"))));
        String name = (String) description.get("name");
        plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        show(console.getName(), "Enabled " + name);
    }

    public void disable() {
        // Only calls onDisable; Bukkit also unregisters the plug-in's listeners and marks it
        // disabled.
        plugin.onDisable();
    }

    public Player join(String name, boolean op) {
        Player player = new Player(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name, op);
        players.put(player.getUniqueId(), player);
        return player;
    }

    /** A node that plugin.yml does not declare is given to operators only. */
    public boolean getPermissionDefault(String node, boolean op) {
        return switch (permissionDefaults.getOrDefault(node, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line, without its slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        // A false result is just returned here; Bukkit would also send the command's usage from
        // plugin.yml.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions of a command line's last word, which may be empty. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || words.length == 1) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}

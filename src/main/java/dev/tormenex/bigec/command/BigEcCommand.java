/*
 * Handles the bigec command and its tab completion. With no arguments or an unknown one, admins
 * and non-player senders get the usage text, while other players are pointed to an ender chest.
 * The reload subcommand closes managed GUIs before reloading config and messages. The view
 * subcommand checks permission, resolves the target name, validates the page against the
 * configured page count and opens that player's chest page. Tab completion gives suggestions only
 * to players, and only for subcommands and arguments their permissions allow.
 */
package dev.tormenex.bigec.command;

import dev.tormenex.bigec.config.ConfigManager;
import dev.tormenex.bigec.config.MessageManager;
import dev.tormenex.bigec.gui.BigEcGuiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class BigEcCommand implements CommandExecutor, TabCompleter {

    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final BigEcGuiManager guiManager;

    public BigEcCommand(ConfigManager configManager, MessageManager messageManager, BigEcGuiManager guiManager) {
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.guiManager = guiManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // Non-admin players get a hint to use an ender chest instead of the usage text;
            // non-player senders such as the console always see usage.
            if (sender instanceof Player player && !configManager.canViewOthers(player)) {
                messageManager.send(player, "use-ender-chest");
                return true;
            }

            messageManager.send(sender, "usage");
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // Players are checked through ConfigManager, which also accepts bigec.admin, while the
            // console and other non-player senders need bigec.reload itself.
            if (sender instanceof Player player && !configManager.canReload(player)) {
                messageManager.send(player, "no-permission");
                return true;
            }

            if (!(sender instanceof Player) && !sender.hasPermission("bigec.reload")) {
                messageManager.send(sender, "no-permission");
                return true;
            }

            // Managed GUIs are closed first, so none stays open across a change to the page count
            // or button slots that load rereads.
            guiManager.closeManagedInventories();
            configManager.load();
            messageManager.load();
            messageManager.send(sender, "reload-success");
            return true;
        }

        // Any argument count is sent on when the first word is view, because handleViewCommand
        // rejects wrong counts itself.
        if (args[0].equalsIgnoreCase("view")) {
            return handleViewCommand(sender, args);
        }

        if (sender instanceof Player player && !configManager.canViewOthers(player)) {
            messageManager.send(player, "use-ender-chest");
            return true;
        }

        messageManager.send(sender, "usage");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Console and other non-player senders get no suggestions.
        if (!(sender instanceof Player player)) {
            return List.of();
        }

        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            if (configManager.canReload(player)) {
                suggestions.add("reload");
            }
            if (configManager.canViewOthers(player)) {
                suggestions.add("view");
            }
            // copyPartialMatches keeps only suggestions that start with the typed text, ignoring
            // case; for example, typing re leaves just reload.
            return StringUtil.copyPartialMatches(args[0], suggestions, new ArrayList<>());
        }

        if (!configManager.canViewOthers(player)) {
            return List.of();
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("view")) {
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                suggestions.add(onlinePlayer.getName());
            }
            return StringUtil.copyPartialMatches(args[1], suggestions, new ArrayList<>());
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("view")) {
            // Suggests every page number from 1 up to the current page count, for example 1, 2 and
            // 3 when three pages are enabled.
            for (int page = 1; page <= configManager.getPageCount(); page++) {
                suggestions.add(String.valueOf(page));
            }
            return StringUtil.copyPartialMatches(args[2], suggestions, new ArrayList<>());
        }

        return List.of();
    }

    private boolean handleViewCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            messageManager.send(sender, "view-players-only");
            return true;
        }

        if (!configManager.canViewOthers(player)) {
            messageManager.send(player, "no-permission");
            return true;
        }

        // Accepts view with a player name and an optional page number; the page defaults to 1 when
        // it is left out.
        if (args.length < 2 || args.length > 3) {
            messageManager.send(player, "usage");
            return true;
        }

        OfflinePlayer target = findKnownPlayer(args[1]);
        if (target == null) {
            messageManager.send(player, "player-not-found",
                "%player%", args[1]);
            return true;
        }

        int page = 1;
        if (args.length == 3) {
            try {
                page = Integer.parseInt(args[2]);
            } catch (NumberFormatException exception) {
                messageManager.send(player, "invalid-page",
                    "%max_pages%", String.valueOf(configManager.getPageCount()));
                return true;
            }
        }

        // Parsed numbers are range-checked here: with 3 pages, 0 or 4 gets page-out-of-range,
        // while text such as abc already got invalid-page above.
        int pageCount = configManager.getPageCount();
        if (page < 1 || page > pageCount) {
            messageManager.send(player, "page-out-of-range",
                "%max_pages%", String.valueOf(pageCount));
            return true;
        }

        guiManager.openOtherPlayerChest(player, target, page);
        return true;
    }

    /**
     * Tries an exact online name first, then scans every player the server knows for a name that
     * matches ignoring case, and returns the first match or null.
     */
    private OfflinePlayer findKnownPlayer(String input) {
        Player onlinePlayer = Bukkit.getPlayerExact(input);
        if (onlinePlayer != null) {
            return onlinePlayer;
        }

        return Arrays.stream(Bukkit.getOfflinePlayers())
            .filter(player -> {
                // An offline player can have no recorded name, so null names are skipped instead
                // of being compared.
                String name = player.getName();
                return name != null && name.toLowerCase(Locale.ROOT).equals(input.toLowerCase(Locale.ROOT));
            })
            .findFirst()
            .orElse(null);
    }
}

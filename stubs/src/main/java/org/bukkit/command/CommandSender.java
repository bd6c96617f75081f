// Stand-in for the Bukkit API: the console or a player who sends a command.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    boolean hasPermission(String node);

    void sendMessage(String message);
}

// Stand-in for the Bukkit API: the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_ENDER_CHEST_OPEN, BLOCK_ENDER_CHEST_CLOSE, UI_BUTTON_CLICK, BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE
}

// Stand-in for the Bukkit API: where a sound plays; the stand-in server has no world.
package org.bukkit;

/**
 * Holds no world or coordinates, unlike Bukkit's.
 */
public final class Location {
}

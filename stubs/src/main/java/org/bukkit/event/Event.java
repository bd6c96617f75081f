// Stand-in for the Bukkit API: an event the server fires to registered listeners.
package org.bukkit.event;

public abstract class Event {

    /**
     * In Bukkit only Cancellable events carry this flag; here every event does.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    /** The server leaves undone what a cancelled event asked for. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

/*
 * Fixed sizes for the chest view: a 54-slot inventory, at most 5 pages, and default button slots
 * 45, 49 and 53 on the bottom row.
 */
package dev.tormenex.bigec.gui;

public final class BigEcLayout {

    public static final int INVENTORY_SIZE = 54;
    public static final int MAX_PAGE_COUNT = 5;
    public static final int DEFAULT_ENABLED_PAGE_COUNT = 5;
    public static final int DEFAULT_PREVIOUS_SLOT = 45;
    public static final int DEFAULT_CLOSE_SLOT = 49;
    public static final int DEFAULT_NEXT_SLOT = 53;

    private BigEcLayout() {
    }

    public static boolean isValidSlot(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE;
    }
}

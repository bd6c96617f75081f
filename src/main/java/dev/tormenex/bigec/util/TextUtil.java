package dev.tormenex.bigec.util;

/**
 * Text helpers shared by the config, the GUI and the messages.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /**
     * Turns '&' colour and format codes into the section-sign codes the game shows; an '&' before
     * any other character stays as written.
     */
    public static String colorize(String text) {
        // Case is kept, so "&L" becomes "§L", not "§l".
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}

/*
 * Each test gets a fresh Server rooted in its own temporary folder and a ServerConsole that acts
 * out typed lines such as joins, clicks and commands. Everything players and the console are shown
 * is printed to System.out, which start() redirects into a buffer; run() clears that buffer, feeds
 * its lines in order and returns only their output. Assertions compare that text, and the YAML
 * files under plugins/LargeEnderChest, with what is expected. Calling server.disable() and then
 * start() again acts as a restart: the folder and its files stay, but the new server's player list
 * starts empty, so players must join again.
 */
package dev.tormenex.bigec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.ServerConsole;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in as the stand-in server loads it, through the console's typed lines, and checks
 * what players are shown and what is saved.
 */
class LargeEnderChestPluginTest {

    /**
     * Page 1 has no previous page, so slot 45 holds a filler pane rather than an arrow; 49 closes
     * and 53 moves to page 2.
     */
    private static final String FIRST_PAGE_BUTTONS =
        "45: GRAY_STAINED_GLASS_PANE x1 \"First Page\" | 49: BARRIER x1 \"Close\" | 53: ARROW x1 \"Next Page\"";
    /**
     * Ends in a newline because each shown message is one println.
     */
    private static final String NO_PERMISSION = "You do not have permission to do that.\n";

    /**
     * JUnit makes a new empty folder for each test, so saved chests and edited configs never carry
     * over from one test to the next.
     */
    @TempDir
    Path folder;
    /**
     * Taken before start() swaps System.out, so restoreOutput can put the real stream back.
     */
    private final PrintStream standardOut = System.out;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private ServerConsole console;

    @BeforeEach
    void start() throws Exception {
        // Must come before enable(), since enabling already prints a line; run() clears it again
        // before the first test line.
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        // The same folder is reused when a test calls start() a second time, so the plug-in finds
        // the files the first server saved.
        server = new Server(folder.toFile());
        server.enable();
        console = new ServerConsole(server);
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(standardOut);
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        // Without the reset, each result would also hold the output of earlier lines and of
        // enabling.
        output.reset();
        for (String line : lines) {
            // A line the console cannot read prints its hint instead of throwing, so a mistyped
            // line surfaces as a failed assertion that shows the hint.
            console.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private Path dataFile(String name) {
        // The data folder is plugins/ plus the name in plugin.yml, so this path holds only while
        // that name is LargeEnderChest.
        return folder.resolve("plugins/LargeEnderChest/" + name);
    }

    private void edit(String file, String from, String to) throws IOException {
        // Every occurrence is replaced; a text that is not found leaves the file unchanged, and
        // the test then fails on a later assertion rather than here.
        Files.writeString(dataFile(file), Files.readString(dataFile(file)).replace(from, to));
    }

    private String saved(String playerName) throws IOException {
        // The id comes from the player list, offline players included, and throws if the name
        // never joined; reading fails if nothing has been saved yet. The id is built from the
        // name, so it is the same after a restart.
        return Files.readString(dataFile("playerdata/" + Arrays.stream(Bukkit.getOfflinePlayers())
            .filter(player -> player.getName().equals(playerName)).findFirst().orElseThrow().getUniqueId() + ".yml"));
    }

    @Test
    void enablingWritesTheDefaultFilesAndTheCommandAnswers() {
        assertTrue(Files.exists(dataFile("config.yml")));
        assertTrue(Files.exists(dataFile("messages.yml")));
        // The console holds every permission, so the bare command shows it the full usage.
        assertEquals("[console] Usage: /bigec view <player> [page] | /bigec reload\n", run("/bigec"));
    }

    @Test
    void rightClickingAnEnderChestOpensPageOneOfOnesOwnChest() throws IOException {
        // The plug-in cancels the interaction, so the console opens no plain 27-slot view, and
        // only page 1 and the open sound appear.
        assertEquals("[Steve] sees Large Ender Chest - Page 1 | " + FIRST_PAGE_BUTTONS + "\n[Steve] hears BLOCK_ENDER_CHEST_OPEN\n",
            run("join Steve", "Steve use ENDER_CHEST"));
        // Refused players still get no vanilla view, since the event is cancelled before the
        // permission is checked.
        assertEquals("[Alex] " + NO_PERMISSION, run("join Alex", "perm Alex bigec.use false", "Alex use ENDER_CHEST"));

        edit("config.yml", "intercept-real-ender-chests: true", "intercept-real-ender-chests: false");
        run("/bigec reload");
        // With interception off the event is left alone and the plain ender chest opens; it is
        // empty, so nothing follows the bar.
        assertEquals("[Steve] sees Ender Chest | \n", run("Steve use ENDER_CHEST"));
    }

    @Test
    void itemsAreSavedAtCloseAndBackOnReopenAfterARestart() throws Exception {
        run("join Steve", "Steve use ENDER_CHEST", "Steve put 0 DIAMOND 3", "Steve close");
        // Pages and slots are stored as quoted keys, each item with its type and amount, and the
        // file is written as soon as the view closes.
        assertTrue(saved("Steve").contains("pages:\n  '1':\n    '0':\n      type: DIAMOND\n      amount: 3\n"));

        server.disable();
        start();
        // A new server means Steve joins again; his chest comes back from the file, not from
        // memory.
        assertTrue(run("join Steve", "Steve use ENDER_CHEST").contains("Page 1 | 0: DIAMOND x3 | 45:"));
    }

    @Test
    void buttonsSwitchPagesAndReservedSlotsStayButtons() throws IOException {
        // Diamond goes on page 1, then the next button moves to page 2, where stone goes in slot
        // 0.
        run("join Steve", "Steve use ENDER_CHEST", "Steve put 0 DIAMOND", "Steve click 53", "Steve put 0 STONE");
        // On page 2 slot 45 is the previous button: the old view is closed and saved before page 1
        // opens with the diamond still there.
        assertTrue(run("Steve click 45").contains("[Steve] hears UI_BUTTON_CLICK\n[Steve] closes Large Ender Chest - Page 2\n"
            + "[Steve] sees Large Ender Chest - Page 1 | 0: DIAMOND x1 | 45:"));
        assertTrue(run("Steve click 53").contains("Page 2 | 0: STONE x1 | 45: ARROW x1 \"Previous Page\""));

        // At the last page the next slot is a filler: clicking it does nothing and takes nothing.
        assertTrue(run("Steve click 53", "Steve click 53", "Steve click 53", "Steve click 53")
            .endsWith("Page 5 | 45: ARROW x1 \"Previous Page\" | 49: BARRIER x1 \"Close\" | 53: GRAY_STAINED_GLASS_PANE x1 \"Last Page\"\n"));
        // Slot 45 is reserved, so the whole drag is cancelled: not even slot 44 gets dirt, and
        // nothing is printed.
        assertEquals("", run("Steve drag DIRT 44 45"));
        // The close button closes the view with the chest's close sound and opens nothing else.
        assertEquals("[Steve] closes Large Ender Chest - Page 5\n[Steve] hears BLOCK_ENDER_CHEST_CLOSE\n", run("Steve click 49"));
        String saved = saved("Steve");
        assertTrue(saved.contains("DIAMOND") && saved.contains("STONE"));
        // The cancelled drag left no dirt, and buttons and fillers are never written to the
        // player's file.
        assertFalse(saved.contains("DIRT") || saved.contains("ARROW") || saved.contains("PANE") || saved.contains("BARRIER"));
    }

    @Test
    void anAdminViewsAnOfflinePlayersPageUntilTheOwnerOpensIt() throws IOException {
        run("join Steve", "Steve use ENDER_CHEST", "Steve put 0 DIAMOND", "Steve quit", "join Alex op");
        // The name typed in capitals still finds Steve while he is offline, and the title carries
        // the owner's name.
        assertTrue(run("Alex /bigec view STEVE 2").contains("[Alex] sees Large Ender Chest - Steve - Page 2 | 45: ARROW"));
        run("Alex click 45", "Alex put 1 GOLD_INGOT", "join Steve");

        String shown = run("Steve use ENDER_CHEST");
        assertTrue(shown.startsWith("[Alex] closes Large Ender Chest - Steve - Page 1\n"));
        // Alex's view of Steve's page closes before Steve's opens, and the gold he added shows, so
        // his edit was saved first.
        assertTrue(shown.contains("[Steve] sees Large Ender Chest - Page 1 | 0: DIAMOND x1 | 1: GOLD_INGOT x1 | 45:"));

        // Another plug-in runs the command for Alex with his own chest still open.
        run("Steve close", "Alex use ENDER_CHEST", "Alex put 0 STONE");
        // Calling the server directly skips the console's closing of Alex's view, so his own
        // chest, holding stone, is still open when the command runs.
        server.dispatchCommand(Bukkit.getPlayerExact("Alex"), "bigec view Steve 2");
        shown = run("Alex put 2 DIRT", "Steve use ENDER_CHEST");
        // Steve opening page 1 still closes Alex's view of page 2, so any of the owner's pages
        // open elsewhere are closed.
        assertTrue(shown.contains("[Alex] closes Large Ender Chest - Steve - Page 2\n"));
        assertTrue(shown.contains("[Steve] sees Large Ender Chest - Page 1 | 0: DIAMOND x1 | 1: GOLD_INGOT x1 | 45:"));
        // The stone was saved when the command replaced Alex's own chest, and the dirt when his
        // view of Steve's page closed.
        assertTrue(saved("Alex").contains("STONE") && saved("Steve").contains("DIRT"));
    }

    @Test
    void reloadClosesOpenViewsWithTheirItemsAndTakesEdits() throws IOException {
        run("join Alex op", "Alex use ENDER_CHEST", "Alex put 0 DIAMOND");
        edit("config.yml", "enabled-pages: 5", "enabled-pages: 2");
        edit("messages.yml", "Large Ender Chest reloaded.", "Reloaded!");

        // The open view is closed, with its sound, before the reload is reported, and the reply
        // uses the edited text from messages.yml.
        assertTrue(run("/bigec reload").endsWith("[Alex] hears BLOCK_ENDER_CHEST_CLOSE\n[console] Reloaded!\n"));
        assertTrue(saved("Alex").contains("DIAMOND"));
        // The edited limit of 2 pages applies straight after the reload.
        assertEquals("[Alex] The page must be from 1 to 2.\n", run("Alex /bigec view Alex 3"));
    }

    @Test
    void bareCommandHintsPlayersAndShowsAdminsTheUsage() {
        run("join Steve", "join Alex op");
        // A player without admin rights gets a hint instead of the usage.
        assertEquals("[Steve] Right-click an ender chest to open your large ender chest.\n", run("Steve /bigec"));
        assertTrue(run("Alex /bigec").startsWith("[Alex] Usage: "));
    }

    @Test
    void tabCompletionFollowsPermissionsOnlinePlayersAndPages() {
        // Bob joins and quits only so that an offline player exists to be left out of the name
        // list.
        run("join Steve", "join Alex op", "join Bob", "Bob quit");
        // The trailing space makes the last word empty; Steve holds neither admin permission, so
        // nothing is offered.
        assertEquals("[Steve] tab []\n", run("Steve tab /bigec "));
        assertEquals("[Steve] tab [reload]\n", run("perm Steve bigec.reload true", "Steve tab /bigec "));
        assertEquals("[Alex] tab [reload, view]\n", run("Alex tab /bigec "));
        // Only online players, in the order they joined.
        assertEquals("[Alex] tab [Steve, Alex]\n", run("Alex tab /bigec view "));
        // One number for each enabled page, 5 by default.
        assertEquals("[Alex] tab [1, 2, 3, 4, 5]\n", run("Alex tab /bigec view Steve "));
    }

    @Test
    void quittingOrStoppingWithAChestOpenSavesIt() throws IOException {
        run("join Steve", "join Alex", "Steve use ENDER_CHEST", "Steve put 0 DIAMOND", "Alex use ENDER_CHEST", "Alex put 0 STONE");
        // Quitting closes the view and then fires the quit event, and the chest is saved by the
        // time it returns.
        run("Steve quit");
        assertTrue(saved("Steve").contains("DIAMOND"));
        // Alex never closed his chest, so disabling the plug-in has to save it.
        server.disable();
        assertTrue(saved("Alex").contains("STONE"));
    }

    @Test
    void viewCommandErrors() {
        run("join Steve", "join Alex op");
        assertEquals("[console] Only players can view a chest.\n", run("/bigec view Steve"));
        assertEquals("[Steve] " + NO_PERMISSION, run("Steve /bigec view Alex"));
        assertTrue(run("Alex /bigec view").startsWith("[Alex] Usage: "));
        assertEquals("[Alex] Player Nobody was not found.\n", run("Alex /bigec view Nobody"));
        assertEquals("[Alex] The page must be a number from 1 to 5.\n", run("Alex /bigec view Steve abc"));
        // Both 0 and 6 fall outside 1 to 5 and give the same message, hence repeat(2).
        assertEquals("[Alex] The page must be from 1 to 5.\n".repeat(2), run("Alex /bigec view Steve 0", "Alex /bigec view Steve 6"));
    }

    @Test
    void reloadIsRefusedWithoutPermission() {
        assertEquals("[Steve] " + NO_PERMISSION, run("join Steve", "Steve /bigec reload"));
    }

    @Test
    void invalidConfigValuesFallBackWithAWarning() throws IOException {
        List<String> warnings = new ArrayList<>();
        // The test adds its handler to the logger with the plug-in's name, so the plug-in's
        // warnings are caught here.
        Logger logger = Logger.getLogger("LargeEnderChest");
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                warnings.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        // Four values are made invalid: too many pages, a slot off the chest, and an unknown
        // material and sound.
        edit("config.yml", "enabled-pages: 5", "enabled-pages: 9");
        edit("config.yml", "slot: 53", "slot: 60");
        edit("config.yml", "material: BARRIER", "material: nope");
        edit("config.yml", "open: BLOCK_ENDER_CHEST_OPEN", "open: nope");

        // The reload rereads the config and warns; page 1 then shows the default buttons and plays
        // the default sound.
        String shown = run("/bigec reload", "join Steve", "Steve use ENDER_CHEST");
        // Loggers live for the whole JVM, so the handler is removed to stop it collecting in later
        // tests.
        logger.removeHandler(handler);
        assertTrue(shown.contains(FIRST_PAGE_BUTTONS + "\n[Steve] hears BLOCK_ENDER_CHEST_OPEN\n"));
        // Warnings come in the order the config is read, and only the four bad values produce one.
        assertEquals(List.of("Invalid page count '9' at storage.enabled-pages. Using 5.",
            "Invalid GUI slot '60' at gui.buttons.next.slot. Using 53.",
            "Invalid material 'nope' at gui.buttons.close.material. Using BARRIER.",
            "Invalid sound 'nope' at sounds.open. Using BLOCK_ENDER_CHEST_OPEN."), warnings);
    }
}

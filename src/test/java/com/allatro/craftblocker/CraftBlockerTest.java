/*
 * Each test loads the plugin anew from target/classes through Server.load into a temporary plugins
 * folder. It then sends craftblocker commands as an in-memory sender that records replies and
 * checks a mutable permission set. Replies, tab completions, the saved config.yml text and the
 * plugin's mode and item set are asserted after each step. Crafting is tested by firing a
 * CraftItemEvent and reading whether a listener cancelled it.
 */
package com.allatro.craftblocker;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each job through the stand-in server, as a sender with chosen permissions.
 */
class CraftBlockerTest {

    private static final String REFUSED = "Bu komutu kullanma iznin yok.";
    private static final String RELOADED = "CraftBlocker config dosyasi yeniden yuklendi.";

    /**
     * A new empty folder for every test, so onEnable writes a fresh default config.yml and no
     * edits carry over between tests.
     */
    @TempDir
    Path plugins;
    private final List<String> messages = new ArrayList<>();
    /**
     * Copied into a HashSet because Set.of is immutable and the permission tests remove entries;
     * both permissions are granted by default.
     */
    private final Set<String> permissions = new HashSet<>(Set.of("craftblocker.admin", "craftblocker.reload"));
    private final CommandSender sender = new CommandSender() {
        public void sendMessage(String message) {
            // Drops the first two characters, the length of one ChatColor code such as §c, so the
            // assertions compare plain text; a message shorter than two characters would throw
            // here.
            messages.add(message.substring(2));
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }
    };
    private CraftBlocker plugin;
    private Path config;

    @BeforeEach
    void start() throws Exception {
        // Needs the compiled classes plus plugin.yml and config.yml already in target/classes,
        // since Server.load reads both resources from that folder.
        plugin = (CraftBlocker) new Server().load(new File("target/classes"), plugins.toFile());
        // Server.load names the data folder after plugin.yml's name, so this path assumes that
        // name is CraftBlocker.
        config = plugins.resolve("CraftBlocker/config.yml");
    }

    private String run(String... args) {
        // Cleared first so the result holds only this command's replies, one per line, such as the
        // four usage lines.
        messages.clear();
        plugin.getCommand("craftblocker").execute(sender, "craftblocker", args);
        return String.join("\n", messages);
    }

    private List<String> tab(String... args) {
        return plugin.getCommand("craftblocker").tabComplete(sender, "craftblocker", args);
    }

    private boolean blocked(Material material) throws Exception {
        // Recipe has a single method, getResult, so a lambda serves as the recipe.
        CraftItemEvent event = new CraftItemEvent(() -> new ItemStack(material));
        plugin.getServer().getPluginManager().callEvent(event);
        // True only when some registered listener cancelled the event.
        return event.isCancelled();
    }

    @Test
    void startWritesDefaultConfigAndRegistersCommandAndListener() throws Exception {
        assertEquals("mode: block-selected\nitems: []\n", Files.readString(config));
        // The set returned by getItems is the one the block check reads, so adding TNT here is
        // enough to block it, which also proves the listener was registered on enable.
        plugin.getItems().add(Material.TNT);
        assertTrue(blocked(Material.TNT));
    }

    @Test
    void craftsAreBlockedByModeAndList() throws Exception {
        run("add", "tnt");
        // In block-selected mode only listed items are refused: TNT is listed and blocked, STICK
        // is not and passes.
        assertTrue(blocked(Material.TNT));
        assertFalse(blocked(Material.STICK));
        // Switching mode inverts the rule with the same list: TNT is now allowed and every
        // unlisted material such as STICK is blocked.
        run("mode", "block-all-without-selected");
        assertFalse(blocked(Material.TNT));
        assertTrue(blocked(Material.STICK));
    }

    @Test
    void noOrUnknownSubcommandPrintsUsage() {
        String usage = "/craftblocker reload\n/craftblocker mode <block-selected|block-all-without-selected>\n"
                + "/craftblocker add <materyal>\n/craftblocker remove <materyal>";
        assertEquals(usage, run());
        assertEquals(usage, run("nope"));
    }

    @Test
    void reloadReadsEditsSkipsUnknownMaterialsAndFallsBackFromBadMode() throws Exception {
        // The mode is read ignoring case, and the unknown name nosuch is skipped without failing
        // the reload.
        Files.writeString(config, "mode: Block-All-Without-Selected\nitems: [stick, nosuch]\n");
        assertEquals(RELOADED, run("reload"));
        assertEquals("block-all-without-selected", plugin.getMode());
        assertEquals(Set.of(Material.STICK), plugin.getItems());
        // A mode that matches neither value falls back to block-selected, and a file with no items
        // key yields an empty set.
        Files.writeString(config, "mode: sideways\n");
        run("reload");
        assertEquals("block-selected", plugin.getMode());
        assertTrue(plugin.getItems().isEmpty());
    }

    @Test
    void modeShowsSetsAndSavesOrRefusesInvalid() throws Exception {
        // With no argument the last reply line shows the current mode.
        assertTrue(run("mode").endsWith("\nMevcut mode: block-selected"));
        assertEquals("Mode 'block-all-without-selected' olarak ayarlandi.", run("mode", "BLOCK-ALL-WITHOUT-SELECTED"));
        // The accepted mode is stored in lower case and written to the file at once.
        assertEquals("mode: block-all-without-selected\nitems: []\n", Files.readString(config));
        assertTrue(run("mode", "wrong").startsWith("Gecersiz mode."));
        // A rejected mode leaves the previous one in place.
        assertEquals("block-all-without-selected", plugin.getMode());
    }

    @Test
    void addSavesAndRefusesDuplicateUnknownOrMissing() throws Exception {
        // The minecraft: prefix and mixed case are accepted; the reply and the file use the enum
        // name TNT.
        assertEquals("TNT listeye eklendi.", run("add", "minecraft:Tnt"));
        assertEquals("mode: block-selected\nitems: [TNT]\n", Files.readString(config));
        assertEquals("TNT zaten listede.", run("add", "tnt"));
        assertEquals("Bilinmeyen materyal: nosuch", run("add", "nosuch"));
        assertEquals("Kullanim: /craftblocker add <materyal>", run("add"));
    }

    @Test
    void removeSavesAndRefusesUnlistedUnknownOrMissing() throws Exception {
        run("add", "tnt");
        assertEquals("TNT listeden cikarildi.", run("remove", "TNT"));
        assertEquals("mode: block-selected\nitems: []\n", Files.readString(config));
        // After removal the reply echoes the argument as typed, here tnt.
        assertEquals("Bu materyal listede degil: tnt", run("remove", "tnt"));
        // An unknown material gives the same not-listed reply, not the unknown-material one that
        // add gives.
        assertEquals("Bu materyal listede degil: nosuch", run("remove", "nosuch"));
        assertEquals("Kullanim: /craftblocker remove <materyal>", run("remove"));
    }

    @Test
    void tabCompletesEachArgumentIgnoringCase() {
        // Matches are by prefix ignoring case and are returned in lower case.
        assertEquals(List.of("reload", "remove"), tab("RE"));
        assertEquals(List.of("block-all-without-selected"), tab("mode", "BLOCK-A"));
        // Only dirt, stone and tnt are offered, sorted: STICK and DIAMOND_SWORD are not blocks and
        // LEGACY_STONE is legacy.
        assertEquals(List.of("dirt", "stone", "tnt"), tab("add", ""));
        run("add", "stick");
        // Remove completes from the current list only, so just stick matches S.
        assertEquals(List.of("stick"), tab("remove", "S"));
        assertEquals(List.of(), tab("reload", ""));
        // No suggestions past the argument a subcommand takes.
        assertEquals(List.of(), tab("add", "tnt", ""));
    }

    @Test
    void commandsNeedTheirOwnPermission() {
        // Without the admin permission mode, add and remove are refused, while reload still works
        // through craftblocker.reload alone.
        permissions.remove("craftblocker.admin");
        assertEquals(REFUSED, run("mode", "block-all-without-selected"));
        assertEquals(REFUSED, run("add", "tnt"));
        assertEquals(REFUSED, run("remove", "tnt"));
        assertEquals(RELOADED, run("reload"));
        permissions.clear();
        permissions.add("craftblocker.admin");
        // Admin alone does not grant reload.
        assertEquals(REFUSED, run("reload"));
    }
}

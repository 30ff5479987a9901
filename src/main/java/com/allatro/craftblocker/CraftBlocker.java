/*
 * Keeps the crafting-block rules, a mode string plus a set of materials, which are read from
 * config.yml on enable and again on reload, and are written back by the save method. The command
 * handler reads and changes this state. The listener is handed this instance, and isBlocked
 * combines the mode and the set into a yes-or-no answer for one material.
 */
package com.allatro.craftblocker;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class CraftBlocker extends JavaPlugin {

    public static final String MODE_BLOCK_SELECTED = "block-selected";
    public static final String MODE_BLOCK_ALL_WITHOUT_SELECTED = "block-all-without-selected";

    /**
     * Only the two MODE_ constants are meant to be stored here. The config loader falls back to
     * block-selected for anything else.
     */
    private String mode = MODE_BLOCK_SELECTED;
    private final Set<Material> items = new HashSet<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadCraftBlockerConfig();

        getServer().getPluginManager().registerEvents(new CraftBlockerListener(this), this);

        CraftBlockerCommand command = new CraftBlockerCommand(this);
        getCommand("craftblocker").setExecutor(command);
        getCommand("craftblocker").setTabCompleter(command);
    }

    public void loadCraftBlockerConfig() {
        // Reloading first means a reload command picks up edits made to the file on disk since the
        // last read.
        reloadConfig();
        FileConfiguration config = getConfig();

        // A missing key yields block-selected. Lower-casing means a value such as "Block-Selected"
        // is still accepted.
        String configuredMode = config.getString("mode", MODE_BLOCK_SELECTED).toLowerCase(Locale.ROOT);
        if (!configuredMode.equals(MODE_BLOCK_SELECTED) && !configuredMode.equals(MODE_BLOCK_ALL_WITHOUT_SELECTED)) {
            getLogger().log(Level.WARNING, "Gecersiz mode degeri config.yml icinde: '" + configuredMode + "'. '" + MODE_BLOCK_SELECTED + "' kullanilacak.");
            configuredMode = MODE_BLOCK_SELECTED;
        }
        this.mode = configuredMode;

        // The set is cleared before refilling, so materials deleted from the file stop being
        // blocked after a reload.
        items.clear();
        for (String rawName : config.getStringList("items")) {
            Material material = Material.matchMaterial(rawName);
            if (material == null) {
                getLogger().log(Level.WARNING, "config.yml icinde bilinmeyen materyal: '" + rawName + "' - atlandi.");
                continue;
            }
            items.add(material);
        }
    }

    public void saveCraftBlockerConfig() {
        FileConfiguration config = getConfig();
        config.set("mode", mode);
        // Names are sorted so the saved list keeps a stable order, even though the HashSet has no
        // iteration order.
        config.set("items", items.stream().map(Enum::name).sorted().toList());
        saveConfig();
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returns the live set, not a copy. The command's add and remove change it in place and then
     * call the save method.
     */
    public Set<Material> getItems() {
        return items;
    }

    /**
     * Example: with items {STICK}, block-selected blocks only STICK, while
     * block-all-without-selected blocks everything except STICK.
     */
    public boolean isBlocked(Material material) {
        if (mode.equals(MODE_BLOCK_ALL_WITHOUT_SELECTED)) {
            return !items.contains(material);
        }
        return items.contains(material);
    }
}

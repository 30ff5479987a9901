/*
 * Handles /craftblocker, whose first argument picks reload, mode, add or remove, plus tab
 * completion for it. Each handler checks its permission and validates the arguments. It then
 * changes the plugin's mode or item set through the getters and setters and saves the config, so
 * changes survive a restart. Reload only re-reads the file and uses a separate permission from the
 * other three. Tab completion offers subcommands first. The second argument's suggestions depend
 * on the subcommand: mode names, block material names, or the materials currently in the set.
 */
package com.allatro.craftblocker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class CraftBlockerCommand implements CommandExecutor, TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("reload", "mode", "add", "remove");
    private static final List<String> MODES = List.of(CraftBlocker.MODE_BLOCK_SELECTED, CraftBlocker.MODE_BLOCK_ALL_WITHOUT_SELECTED);
    /**
     * Built once when the class loads and used only for add suggestions. It holds lower-cased,
     * sorted, non-legacy block materials. Add itself accepts any name that matchMaterial
     * recognises, not only blocks.
     */
    private static final List<String> BLOCK_MATERIAL_NAMES = Arrays.stream(Material.values())
            .filter(Material::isBlock)
            .filter(material -> !material.isLegacy())
            .map(material -> material.name().toLowerCase(Locale.ROOT))
            .sorted()
            .toList();

    private final CraftBlocker plugin;

    public CraftBlockerCommand(CraftBlocker plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never prints the plugin.yml usage text. Missing or unknown
     * subcommands get sendUsage instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        // Lower-cased so "RELOAD" and "reload" reach the same case.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "reload" -> handleReload(sender);
            case "mode" -> handleMode(sender, args);
            case "add" -> handleAdd(sender, args);
            case "remove" -> handleRemove(sender, args);
            default -> sendUsage(sender);
        }
        return true;
    }

    private void handleReload(CommandSender sender) {
        // Reload checks craftblocker.reload, while mode, add and remove require
        // craftblocker.admin.
        if (!sender.hasPermission("craftblocker.reload")) {
            sender.sendMessage(ChatColor.RED + "Bu komutu kullanma iznin yok.");
            return;
        }
        plugin.loadCraftBlockerConfig();
        sender.sendMessage(ChatColor.GREEN + "CraftBlocker config dosyasi yeniden yuklendi.");
    }

    private void handleMode(CommandSender sender, String[] args) {
        if (!sender.hasPermission("craftblocker.admin")) {
            sender.sendMessage(ChatColor.RED + "Bu komutu kullanma iznin yok.");
            return;
        }
        // With no mode argument the sender sees the usage line and the current mode, and nothing
        // changes.
        if (args.length < 2) {
            sender.sendMessage(ChatColor.YELLOW + "Kullanim: /craftblocker mode <" + String.join("|", MODES) + ">");
            sender.sendMessage(ChatColor.GRAY + "Mevcut mode: " + plugin.getMode());
            return;
        }
        String newMode = args[1].toLowerCase(Locale.ROOT);
        if (!MODES.contains(newMode)) {
            sender.sendMessage(ChatColor.RED + "Gecersiz mode. Secenekler: " + String.join(", ", MODES));
            return;
        }
        // The mode is set before saving, because the save method writes the plugin's current
        // fields.
        plugin.setMode(newMode);
        plugin.saveCraftBlockerConfig();
        sender.sendMessage(ChatColor.GREEN + "Mode '" + newMode + "' olarak ayarlandi.");
    }

    private void handleAdd(CommandSender sender, String[] args) {
        if (!sender.hasPermission("craftblocker.admin")) {
            sender.sendMessage(ChatColor.RED + "Bu komutu kullanma iznin yok.");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.YELLOW + "Kullanim: /craftblocker add <materyal>");
            return;
        }
        Material material = Material.matchMaterial(args[1]);
        if (material == null) {
            sender.sendMessage(ChatColor.RED + "Bilinmeyen materyal: " + args[1]);
            return;
        }
        // Set.add returns false for a material already present. In that case the config is not
        // rewritten.
        if (!plugin.getItems().add(material)) {
            sender.sendMessage(ChatColor.YELLOW + material.name() + " zaten listede.");
            return;
        }
        plugin.saveCraftBlockerConfig();
        sender.sendMessage(ChatColor.GREEN + material.name() + " listeye eklendi.");
    }

    private void handleRemove(CommandSender sender, String[] args) {
        if (!sender.hasPermission("craftblocker.admin")) {
            sender.sendMessage(ChatColor.RED + "Bu komutu kullanma iznin yok.");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.YELLOW + "Kullanim: /craftblocker remove <materyal>");
            return;
        }
        Material material = Material.matchMaterial(args[1]);
        // An unknown name and a known material that is not in the set give the same message. The
        // config is saved only when something was actually removed.
        if (material == null || !plugin.getItems().remove(material)) {
            sender.sendMessage(ChatColor.RED + "Bu materyal listede degil: " + args[1]);
            return;
        }
        plugin.saveCraftBlockerConfig();
        sender.sendMessage(ChatColor.GREEN + material.name() + " listeden cikarildi.");
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "/craftblocker reload");
        sender.sendMessage(ChatColor.YELLOW + "/craftblocker mode <" + String.join("|", MODES) + ">");
        sender.sendMessage(ChatColor.YELLOW + "/craftblocker add <materyal>");
        sender.sendMessage(ChatColor.YELLOW + "/craftblocker remove <materyal>");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return filterStartsWith(SUBCOMMANDS, args[0]);
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            return switch (sub) {
                case "mode" -> filterStartsWith(MODES, args[1]);
                case "add" -> filterStartsWith(BLOCK_MATERIAL_NAMES, args[1]);
                // Suggestions are built fresh from the live set, so they match the materials that
                // can actually be removed right now.
                case "remove" -> filterStartsWith(
                        plugin.getItems().stream().map(m -> m.name().toLowerCase(Locale.ROOT)).sorted().toList(),
                        args[1]
                );
                default -> new ArrayList<>();
            };
        }
        return new ArrayList<>();
    }

    /**
     * Only the typed text is lower-cased, so every options list must already be lower-case. An
     * empty prefix returns every option, and typing "mo" leaves just "mode".
     */
    private List<String> filterStartsWith(List<String> options, String typed) {
        String lower = typed.toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(option -> option.startsWith(lower))
                .collect(Collectors.toList());
    }
}

package com.allatro.craftblocker;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;

/**
 * Cancels each craft whose result material the plugin blocks under its current mode.
 */
public class CraftBlockerListener implements Listener {

    private final CraftBlocker plugin;

    public CraftBlockerListener(CraftBlocker plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        if (plugin.isBlocked(event.getRecipe().getResult().getType())) {
            event.setCancelled(true);
        }
    }
}

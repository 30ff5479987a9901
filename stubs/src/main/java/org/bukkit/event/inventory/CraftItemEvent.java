// Stand-in for the Bukkit API's CraftItemEvent: a craft of one recipe that a listener may cancel.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Recipe;

public class CraftItemEvent {

    private final Recipe recipe;
    private boolean cancelled;

    public CraftItemEvent(Recipe recipe) {
        this.recipe = recipe;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

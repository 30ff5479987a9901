// Stand-in for the Bukkit API's Material: a few blocks, non-block items and one legacy block.
package org.bukkit;

import java.util.Arrays;
import java.util.Locale;

public enum Material {
    STONE(true), DIRT(true), TNT(true), STICK(false), DIAMOND_SWORD(false), LEGACY_STONE(true);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isLegacy() {
        return name().startsWith("LEGACY_");
    }

    /** Looks a name up in any case, with or without the minecraft: prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        return Arrays.stream(values()).filter(material -> material.name().equals(key)).findFirst().orElse(null);
    }
}

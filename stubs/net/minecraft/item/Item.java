// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.item;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An item type, known by its registry name ("modid:name"). The table holds a few vanilla items a
 * config may name; mods or tests may register more.
 */
public class Item {
    private static final Map<String, Item> BY_NAME = new LinkedHashMap<String, Item>();

    public static final Item GOLD_NUGGET = register("minecraft:gold_nugget", 64, false);
    public static final Item GOLD_INGOT = register("minecraft:gold_ingot", 64, false);
    public static final Item IRON_INGOT = register("minecraft:iron_ingot", 64, false);
    public static final Item DIAMOND = register("minecraft:diamond", 64, false);
    public static final Item EMERALD = register("minecraft:emerald", 64, false);
    public static final Item COAL = register("minecraft:coal", 64, true);
    public static final Item DYE = register("minecraft:dye", 64, true);
    public static final Item PAPER = register("minecraft:paper", 64, false);
    public static final Item STICK = register("minecraft:stick", 64, false);
    public static final Item APPLE = register("minecraft:apple", 64, false);
    public static final Item BREAD = register("minecraft:bread", 64, false);
    public static final Item BONE = register("minecraft:bone", 64, false);
    public static final Item FEATHER = register("minecraft:feather", 64, false);
    public static final Item EGG = register("minecraft:egg", 16, false);
    public static final Item ENDER_PEARL = register("minecraft:ender_pearl", 16, false);
    public static final Item NETHER_STAR = register("minecraft:nether_star", 64, false);
    public static final Item BUCKET = register("minecraft:bucket", 16, false);
    public static final Item DIAMOND_SWORD = register("minecraft:diamond_sword", 1, false);

    private final String registryName;
    private final int maxStackSize;
    private final boolean hasSubtypes;

    protected Item(String registryName, int maxStackSize, boolean hasSubtypes) {
        this.registryName = registryName;
        this.maxStackSize = maxStackSize;
        this.hasSubtypes = hasSubtypes;
    }

    /** Adds an item to the table, or returns the one already there under that name. */
    public static synchronized Item register(String registryName, int maxStackSize, boolean hasSubtypes) {
        Item existing = BY_NAME.get(registryName);
        if (existing != null) {
            return existing;
        }
        Item item = new Item(registryName, maxStackSize, hasSubtypes);
        BY_NAME.put(registryName, item);
        return item;
    }

    /** The item registered as "modid:name", or null. */
    public static synchronized Item byName(String registryName) {
        // Exact-name lookup: "diamond" without "minecraft:" gives null here, while the game's
        // registry adds the "minecraft:" prefix to a name that has none.
        return registryName == null ? null : BY_NAME.get(registryName);
    }

    public static synchronized Collection<Item> all() {
        return Collections.unmodifiableCollection(BY_NAME.values());
    }

    public String getRegistryName() {
        return registryName;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean getHasSubtypes() {
        return hasSubtypes;
    }

    @Override
    public String toString() {
        return registryName;
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common.registry;

import net.minecraft.item.Item;

public final class GameRegistry {
    private GameRegistry() {
    }

    /** The item registered as modId:name, or null. */
    public static Item findItem(String modId, String name) {
        if (modId == null || name == null) {
            return null;
        }
        return Item.byName(modId + ":" + name);
    }
}

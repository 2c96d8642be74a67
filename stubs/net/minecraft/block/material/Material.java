// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.block.material;

/** What a block is made of; only solidity matters here. */
public class Material {
    public static final Material AIR = new Material(false, false);
    public static final Material ROCK = new Material(true, false);
    public static final Material WATER = new Material(false, true);

    private final boolean solid;
    private final boolean liquid;

    public Material(boolean solid, boolean liquid) {
        this.solid = solid;
        this.liquid = liquid;
    }

    /** isSolid */
    public boolean func_76220_a() {
        return solid;
    }

    public boolean isLiquid() {
        return liquid;
    }
}

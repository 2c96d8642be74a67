// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.block;

import net.minecraft.block.material.Material;

/** A block type; the stand-in world only has air, stone and water. */
public class Block {
    /**
     * The game keeps its blocks in Blocks, not here.
     */
    public static final Block AIR = new Block("air", Material.AIR);
    public static final Block STONE = new Block("stone", Material.ROCK);
    public static final Block WATER = new Block("water", Material.WATER);

    private final String name;
    private final Material material;

    public Block(String name, Material material) {
        this.name = name;
        this.material = material;
    }

    /** getMaterial */
    public Material func_149688_o() {
        return material;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

/** A chicken with 4 health. */
public class EntityChicken extends EntityCreature {
    public EntityChicken(World world) {
        super(world);
        func_70105_a(0.3F, 0.7F);
        setMaxHealth(4.0F);
    }
}

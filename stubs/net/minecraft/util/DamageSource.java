// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/** Why an entity is hurt, and by whom. */
public class DamageSource {
    public static final DamageSource GENERIC = new DamageSource("generic", null);

    private final String type;
    private final Entity source;

    public DamageSource(String type, Entity source) {
        this.type = type;
        this.source = source;
    }

    /** Damage dealt by a mob. */
    public static DamageSource func_76358_a(EntityLivingBase mob) {
        return new DamageSource("mob", mob);
    }

    public String getType() {
        return type;
    }

    public Entity getSource() {
        return source;
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

/** A single move order for the next tick; speed 0 means stand still. */
public class EntityMoveHelper {
    private final EntityLiving entity;
    private boolean update;
    private double x;
    private double y;
    private double z;
    private double speed;

    public EntityMoveHelper(EntityLiving entity) {
        this.entity = entity;
    }

    /** setMoveTo */
    public void func_75642_a(double x, double y, double z, double speed) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.speed = speed;
        this.update = true;
    }

    public double getSpeed() {
        return speed;
    }

    /** Carries out the order once; called by the entity each tick. */
    public void onUpdateMoveHelper() {
        if (!update) {
            return;
        }
        update = false;
        if (speed > 0.0D) {
            // Steps straight through blocks; Minecraft's helper only sets turning and walking
            // speed.
            entity.stepToward(x, y, z, speed);
        }
    }
}

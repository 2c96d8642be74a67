// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;

/**
 * Moves its entity straight toward the target at the given speed (blocks per tick), one step
 * each tick, until it gets there or the path is cleared. No obstacles are considered.
 */
public class PathNavigate {
    private final EntityLiving entity;
    private boolean active;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speed;

    public PathNavigate(EntityLiving entity) {
        this.entity = entity;
    }

    /** tryMoveToXYZ */
    public boolean func_75492_a(double x, double y, double z, double speed) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speed = speed;
        // Succeeds for any positive speed; the game's version returns false when no path is found.
        this.active = speed > 0.0D;
        return active;
    }

    /** clearPathEntity */
    public void func_75499_g() {
        active = false;
    }

    public boolean isIdle() {
        return !active;
    }

    public double getSpeed() {
        return speed;
    }

    /** One step; called by the entity each tick. */
    public void onUpdate() {
        if (!active) {
            return;
        }
        if (entity.stepToward(targetX, targetY, targetZ, speed)) {
            active = false;
        }
    }
}

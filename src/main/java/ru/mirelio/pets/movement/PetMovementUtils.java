package ru.mirelio.pets.movement;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import ru.mirelio.pets.entity.PetEntity;

public final class PetMovementUtils {
    private PetMovementUtils() {
    }

    /**
     * Returns {x, y, z} followDistance blocks behind the owner's facing direction. For example,
     * yaw 0 with distance 2.4 gives z minus 2.4 and x unchanged.
     */
    public static double[] computeFollowTarget(EntityPlayer owner, double followDistance, double hoverHeight) {
        float yaw = owner.field_70177_z;
        double rad = Math.toRadians(yaw);
        // The owner faces (-sin yaw, cos yaw), so the point behind is the opposite direction.
        double offsetX = MathHelper.func_76126_a((float) rad) * followDistance;
        double offsetZ = -MathHelper.func_76134_b((float) rad) * followDistance;
        double x = owner.field_70165_t + offsetX;
        double y = owner.field_70163_u + hoverHeight;
        double z = owner.field_70161_v + offsetZ;
        return new double[]{x, y, z};
    }

    /**
     * Tries up to teleportAttempts random spots on a ring 1.5 to 4 blocks around the owner and
     * returns false if none fits. A zero attempt count never teleports.
     */
    public static boolean teleportNearOwner(PetEntity pet, EntityPlayer owner, PetMovementSettings settings, boolean flying) {
        World world = pet.field_70170_p;
        Random rand = pet.func_70681_au();
        for (int i = 0; i < settings.teleportAttempts; i++) {
            double angle = rand.nextDouble() * Math.PI * 2.0D;
            double radius = 1.5D + rand.nextDouble() * 2.5D;
            double x = owner.field_70165_t + MathHelper.func_76134_b((float) angle) * radius;
            double z = owner.field_70161_v + MathHelper.func_76126_a((float) angle) * radius;

            int blockX = MathHelper.func_76128_c(x);
            int blockZ = MathHelper.func_76128_c(z);

            if (flying) {
                // For flying pets, prefer a height near the player.
                double y = pickVisibleFlyingY(owner, rand);
                // The pet needs two air blocks, at its feet and above.
                if (isAirCube(world, blockX, MathHelper.func_76128_c(y), blockZ)) {
                    pet.func_70012_b(x, y, z, pet.field_70177_z, pet.field_70125_A);
                    pet.field_70159_w = 0.0D;
                    pet.field_70181_x = 0.0D;
                    pet.field_70179_y = 0.0D;
                    return true;
                }

                // If near the player is blocked, try just above the surface, but keep it close enough.
                int top = world.func_72825_h(blockX, blockZ);
                // Clamped so that a fallback above the ground never moves far from the owner's
                // height.
                y = clampFlyingY(owner, top + 1.0D);
                if (isAirCube(world, blockX, MathHelper.func_76128_c(y), blockZ)) {
                    pet.func_70012_b(x, y, z, pet.field_70177_z, pet.field_70125_A);
                    pet.field_70159_w = 0.0D;
                    pet.field_70181_x = 0.0D;
                    pet.field_70179_y = 0.0D;
                    return true;
                }
            } else {
                int top = groundTopNearOwner(owner, blockX, blockZ);
                if (isSafeGroundSpot(world, blockX, top, blockZ)) {
                    // Placed on top of the ground block; isSafeGroundSpot checked the two blocks
                    // above it.
                    pet.func_70012_b(x, top, z, pet.field_70177_z, pet.field_70125_A);
                    pet.field_70159_w = 0.0D;
                    pet.field_70181_x = 0.0D;
                    pet.field_70179_y = 0.0D;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The height just above the column's highest solid block, unless that is more than 2 blocks
     * above the owner's feet: then it is a roof or the ground over a cave, and the owner's own
     * feet level is returned instead.
     */
    public static int groundTopNearOwner(EntityPlayer owner, int x, int z) {
        int top = owner.field_70170_p.func_72825_h(x, z);
        return top > owner.field_70163_u + 2.0D ? MathHelper.func_76128_c(owner.field_70163_u) : top;
    }

    private static double pickVisibleFlyingY(EntityPlayer owner, Random rand) {
        // Random height above the player's feet, within the player's own height.
        double minOffset = 0.55D;
        // Keeps the range at least 0.2 blocks wide, even for a very short owner.
        double maxOffset = Math.max(minOffset + 0.2D, owner.field_70131_O - 0.15D);
        return owner.field_70163_u + minOffset + rand.nextDouble() * (maxOffset - minOffset);
    }

    private static double clampFlyingY(EntityPlayer owner, double y) {
        double minY = owner.field_70163_u + 0.55D;
        double maxY = owner.field_70163_u + Math.max(0.75D, owner.field_70131_O - 0.15D);
        return MathHelper.func_151237_a(y, minY, maxY);
    }

    private static boolean isSafeGroundSpot(World world, int x, int y, int z) {
        Block ground = world.func_147439_a(x, y - 1, z);
        // The block below must be solid, so the pet does not land on liquid or plants.
        if (ground == null || !ground.func_149688_o().func_76220_a()) {
            return false;
        }
        return world.func_147437_c(x, y, z) && world.func_147437_c(x, y + 1, z);
    }

    private static boolean isAirCube(World world, int x, int y, int z) {
        return world.func_147437_c(x, y, z) && world.func_147437_c(x, y + 1, z);
    }
}

/*
 * Follow step for FLYING pets. It targets a point followDistance from the owner, with a hover
 * height of 0. Near that point it stops; otherwise it re-requests a path on a cooldown stored in
 * the shared State.
 */
package ru.mirelio.pets.movement;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.entity.PetEntity;

public class FlyingMovementProfile implements PetMovementProfile {
    @Override
    public void tick(PetEntity pet, EntityPlayer owner, PetMovementSettings settings, PetMovementController.State state) {
        double[] target = PetMovementUtils.computeFollowTarget(owner, settings.followDistance, 0.0D);
        double dx = target[0] - pet.field_70165_t;
        double dy = target[1] - pet.field_70163_u;
        double dz = target[2] - pet.field_70161_v;
        double distSq = dx * dx + dy * dy + dz * dz;

        // The comparison is squared to avoid a square root. With the default 1.2, the pet stops
        // within 1.44 squared units of the target point, not of the owner.
        if (distSq <= settings.stopDistance * settings.stopDistance) {
            pet.func_70661_as().func_75499_g();
            // Hold the pet at its current position with zero speed
            pet.func_70605_aq().func_75642_a(pet.field_70165_t, pet.field_70163_u, pet.field_70161_v, 0.0D);
            return;
        }

        // With the default cooldown of 8, a request is sent, the counter then runs down over 8
        // ticks, and the next request goes out 9 ticks later.
        if (state.pathCooldown > 0) {
            state.pathCooldown--;
        } else {
            pet.func_70661_as().func_75492_a(target[0], target[1], target[2], settings.speed);
            state.pathCooldown = settings.pathRecalcCooldownTicks;
        }

    }
}

/*
 * Makes a pet circle its owner and periodically kills chickens near it. tickMovement aims at a
 * point on a 2.2-radius circle around the owner and acts on the distance to it: beyond 12 it
 * teleports, within 0.45 it stops, and otherwise it paths there. tick strikes nearby chickens
 * every tenth tick, and the combat-lock delay is pinned at five seconds.
 */
package ru.mirelio.pets.skill.impl;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.List;

import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;

import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.movement.PetMovementUtils;
import ru.mirelio.pets.skill.PetSkill;

public final class FoxKillerSkill implements PetSkill {

    private static final double ORBIT_RADIUS = 2.2D;
    private static final double ORBIT_STOP_DISTANCE = 0.45D;
    private static final double TELEPORT_DISTANCE_SQ = 144.0D;
    private static final double KILL_RADIUS = 4.5D;
    private static final Duration COMBAT_DELAY = Duration.of(5L, ChronoUnit.SECONDS);

    @Override
    public String getId() {
        return "fox_killer";
    }

    @Override
    public boolean tickMovement(PetEntity pet, EntityPlayer owner) {
        // When pet and owner field_70170_p differ, the tick is reported as not handled, following
        // the PetSkill contract.
        if (pet == null || owner == null || owner.field_70170_p != pet.field_70170_p) {
            return false;
        }

        // Full orbit every 120 ticks, phase-shifted by entity id.
        double angle = ((pet.field_70173_aa + pet.func_145782_y() * 7) % 120) / 120.0D * Math.PI * 2.0D;
        double targetX = owner.field_70165_t + Math.cos(angle) * ORBIT_RADIUS;
        double targetZ = owner.field_70161_v + Math.sin(angle) * ORBIT_RADIUS;
        int groundY = PetMovementUtils.groundTopNearOwner(owner, (int) Math.floor(targetX), (int) Math.floor(targetZ));
        // The target never drops below the owner's height, and rises to the ground surface at that
        // column; a roof or the ground over a cave does not count as that surface.
        double targetY = Math.max(owner.field_70163_u, groundY);

        double dx = targetX - pet.field_70165_t;
        double dy = targetY - pet.field_70163_u;
        double dz = targetZ - pet.field_70161_v;
        double distSq = dx * dx + dy * dy + dz * dz;

        // TELEPORT_DISTANCE_SQ is compared with the summed squares, so the jump happens beyond 12.
        // The pet lands one above targetY, and its three motion fields are zeroed.
        if (distSq > TELEPORT_DISTANCE_SQ) {
            pet.func_70012_b(targetX, targetY + 1.0D, targetZ, pet.field_70177_z, pet.field_70125_A);
            pet.field_70159_w = 0.0D;
            pet.field_70181_x = 0.0D;
            pet.field_70179_y = 0.0D;
            return true;
        }

        // 0.45 squared is 0.2025. Inside that, the navigator is cleared and func_70605_aq is given
        // the pet's own position at speed 0, so the pet holds its place rather than pathing
        // onward.
        if (distSq <= ORBIT_STOP_DISTANCE * ORBIT_STOP_DISTANCE) {
            pet.func_70661_as().func_75499_g();
            pet.func_70605_aq().func_75642_a(pet.field_70165_t, pet.field_70163_u, pet.field_70161_v, 0.0D);
        } else {
            double orbitSpeed = pet.getMovementController().getSettings() == null ? 0.42D : pet.getMovementController().getSettings().speed;
            pet.func_70661_as().func_75492_a(targetX, targetY + 1.0D, targetZ, orbitSpeed);
        }
        return true;
    }

    @Override
    public void tick(PetEntity pet, EntityPlayer owner) {
        // The body runs only when field_70173_aa is a multiple of 10, so a chicken entering range
        // may wait up to ten ticks.
        if (pet == null || owner == null || pet.field_70173_aa % 10 != 0) {
            return;
        }

        AxisAlignedBB area = pet.field_70121_D.func_72314_b(KILL_RADIUS, 2.0D, KILL_RADIUS);
        List<?> chickens = pet.field_70170_p.func_72872_a(EntityChicken.class, area);
        for (Object entity : chickens) {
            if (!(entity instanceof EntityChicken)) {
                continue;
            }

            EntityChicken chicken = (EntityChicken) entity;
            if (chicken.field_70128_L || chicken.func_110143_aJ() <= 0.0F) {
                continue;
            }

            chicken.func_70097_a(DamageSource.func_76358_a(pet), 1000.0F);
        }
    }

    @Override
    public Duration getCombatLockDespawnDelay(PetEntity pet, EntityPlayer owner, Duration currentDelay) {
        // Ignores currentDelay, so the delay is always five seconds while this skill is active,
        // whether the incoming value was shorter or longer.
        return COMBAT_DELAY;
    }
}

/*
 * Server-tick behavior that keeps a shark pet with its owner and keeps the owner breathing. When
 * owner.func_70090_H() holds and func_70068_e exceeds WATER_TELEPORT_DISTANCE_SQ, the pet is moved
 * onto a circle around the owner. While that value stays within 64.0, the owner's water breathing
 * effect is topped up.
 */
package ru.mirelio.pets.skill.impl;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.MathHelper;

import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.skill.PetSkill;

public final class AquariumSharkSkill implements PetSkill {

    private static final double WATER_TELEPORT_DISTANCE_SQ = 25.0D;
    private static final double WATER_RADIUS = 1.8D;
    /** Длительность эффекта в тиках (8 с). */
    private static final int WATER_BREATHING_DURATION = 160;

    @Override
    public String getId() {
        return "aquarium_shark";
    }

    @Override
    public void tick(PetEntity pet, EntityPlayer owner) {
        if (pet == null || owner == null) {
            return;
        }

        // Владелец в воде и далеко — переносим шарка к нему.
        if (owner.func_70090_H() && pet.func_70068_e(owner) > WATER_TELEPORT_DISTANCE_SQ) {
            teleportNearOwnerInWater(pet, owner);
        }

        // Продлеваем Water Breathing, пока шарк рядом и от эффекта осталось не больше 60 тиков.
        Potion waterBreathing = Potion.field_76427_o;
        // The 64.0 limit is compared with the same func_70068_e value as the 25.0 teleport
        // trigger, so the refresh range is wider than the distance that causes a jump.
        if (waterBreathing != null && pet.func_70068_e(owner) <= 64.0D) {
            PotionEffect effect = owner.func_70660_b(waterBreathing);
            if (effect == null || effect.func_76459_b() <= 60) {
                owner.func_70690_d(new PotionEffect(
                    waterBreathing.field_76415_H,
                    WATER_BREATHING_DURATION,
                    0,
                    true));
            }
        }
    }

    private void teleportNearOwnerInWater(PetEntity pet, EntityPlayer owner) {
        // The pet's field_70173_aa, taken modulo 360, is used as degrees, so the landing point
        // moves around the owner as it grows. For example, 450 gives 90 degrees, which puts the
        // pet at the owner's x and 1.8 beyond the owner's z.
        double angle = (pet.field_70173_aa % 360) * Math.PI / 180.0D;
        double x = owner.field_70165_t + Math.cos(angle) * WATER_RADIUS;
        double z = owner.field_70161_v + Math.sin(angle) * WATER_RADIUS;
        // The height is the owner's field_70163_u plus the owner's field_70181_x passed through
        // MathHelper.func_151237_a with -0.2 and 0.35.
        double y = owner.field_70163_u + MathHelper.func_151237_a(owner.field_70181_x, -0.2D, 0.35D);

        pet.func_70012_b(x, y, z, pet.field_70177_z, pet.field_70125_A);
        pet.field_70159_w = 0.0D;
        pet.field_70181_x = 0.0D;
        pet.field_70179_y = 0.0D;
    }
}

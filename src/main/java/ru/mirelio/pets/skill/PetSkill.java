package ru.mirelio.pets.skill;

import java.time.Duration;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.entity.PetEntity;

/**
 * Behavior module attached to a pet.
 */
public interface PetSkill {

    /**
     * @return stable skill id
     */
    String getId();

    /**
     * Optional movement hook. Return true when the skill handled movement for this tick.
     */
    default boolean tickMovement(PetEntity pet, EntityPlayer owner) {
        // Returning false lets the caller fall back to its own movement for this tick.
        return false;
    }

    /**
     * Optional server tick hook.
     */
    default void tick(PetEntity pet, EntityPlayer owner) {
    }

    /**
     * Optional interaction hook. Return true when the interaction is handled.
     */
    default boolean onInteract(PetEntity pet, EntityPlayer owner) {
        // Returning false leaves the interaction to whatever the caller does by default.
        return false;
    }

    /**
     * Optional hook that can override combat-lock despawn delay while the skill is active.
     */
    default Duration getCombatLockDespawnDelay(PetEntity pet, EntityPlayer owner, Duration currentDelay) {
        // Returning the passed delay unchanged keeps whatever delay the caller already chose.
        return currentDelay;
    }
}

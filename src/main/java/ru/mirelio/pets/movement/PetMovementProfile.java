/*
 * Per-tick steering step that PetMovementController calls, receiving the controller's live,
 * mutable State.
 */
package ru.mirelio.pets.movement;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.entity.PetEntity;

public interface PetMovementProfile {
    void tick(PetEntity pet, EntityPlayer owner, PetMovementSettings settings, PetMovementController.State state);
}

/*
 * Contract for a behaviour run each tick against a pet and its owner.
 */
package ru.mirelio.pets.action;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.entity.PetEntity;

public interface PetActionDefinition {
    void tick(PetEntity pet, EntityPlayer owner);
}

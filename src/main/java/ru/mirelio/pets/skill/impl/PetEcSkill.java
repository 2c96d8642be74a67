/*
 * Passes whatever owner.func_71005_bN() returns to owner.func_71007_a on interaction and always
 * reports the interaction as handled.
 */
package ru.mirelio.pets.skill.impl;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.skill.PetSkill;

public final class PetEcSkill implements PetSkill {

    @Override
    public String getId() {
        return "pet_ec";
    }

    @Override
    public boolean onInteract(PetEntity pet, EntityPlayer owner) {
        owner.func_71007_a(owner.func_71005_bN());
        return true;
    }
}

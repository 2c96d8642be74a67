/*
 * Lets a pet collect dropped items into a nine-slot bag stored per pet in the owner's data. Each
 * hook searches for the nearest lootable EntityItem within 16 horizontally and 6 vertically.
 * tickMovement steers toward that item; tick moves whatever fits into the bag once the pet is
 * within PICKUP_DISTANCE_SQ; onInteract opens the same stored bag. Every call builds a fresh
 * PetSkillInventory that reloads from storage, so capacity checks see the last saved contents.
 */
package ru.mirelio.pets.skill.impl;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;

import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.skill.PetSkill;
import ru.mirelio.pets.skill.inventory.PetSkillInventory;

public final class GoblinBagSkill implements PetSkill {

    private static final String STORAGE_KEY = "goblin_bag_inventory";
    private static final String BAG_NAME = "Goblin Bag";
    private static final int BAG_SIZE = 9;
    private static final double SEARCH_RADIUS = 16.0D;
    private static final double SEARCH_HEIGHT = 6.0D;
    private static final double PICKUP_DISTANCE_SQ = 2.25D;

    @Override
    public String getId() {
        return "goblin_bag";
    }

    @Override
    public boolean tickMovement(PetEntity pet, EntityPlayer owner) {
        EntityItem target = findClosestLootableItem(pet, owner);
        // No lootable item, which includes the case where the bag has room for none of them,
        // returns false. A full bag therefore stops the pet chasing items.
        if (target == null) {
            return false;
        }

        // Within 2.25 by func_70068_e, the pet is halted at its own position so that tick can pick
        // the item up.
        if (pet.func_70068_e(target) <= PICKUP_DISTANCE_SQ) {
            pet.func_70661_as().func_75499_g();
            pet.func_70605_aq().func_75642_a(pet.field_70165_t, pet.field_70163_u, pet.field_70161_v, 0.0D);
            return true;
        }

        double speed = pet.getMovementController().getSettings() == null ? 0.42D : pet.getMovementController().getSettings().speed;
        pet.func_70661_as().func_75492_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, speed);
        return true;
    }

    @Override
    public void tick(PetEntity pet, EntityPlayer owner) {
        EntityItem target = findClosestLootableItem(pet, owner);
        // Repeats the search and the same 2.25 test as tickMovement, so pickup happens only from
        // the spot where movement stops.
        if (target == null || pet.func_70068_e(target) > PICKUP_DISTANCE_SQ) {
            return;
        }

        PetSkillInventory bag = createBag(owner, pet);
        ItemStack groundStack = target.func_92059_d();
        if (groundStack == null || groundStack.field_77994_a <= 0) {
            return;
        }

        // insert leaves groundStack's count unchanged and saves the bag itself, so the count is
        // reduced here. For example, 40 on the ground with room for 25 leaves 15 lying there, and
        // the entity stays.
        int inserted = bag.insert(groundStack);
        if (inserted <= 0) {
            return;
        }

        groundStack.field_77994_a -= inserted;
        if (groundStack.field_77994_a <= 0) {
            target.func_70106_y();
        }
    }

    @Override
    public boolean onInteract(PetEntity pet, EntityPlayer owner) {
        owner.func_71007_a(createBag(owner, pet));
        return true;
    }

    private EntityItem findClosestLootableItem(PetEntity pet, EntityPlayer owner) {
        if (pet == null || owner == null || pet.field_70170_p == null) {
            return null;
        }

        PetSkillInventory bag = createBag(owner, pet);
        AxisAlignedBB searchBox = pet.field_70121_D.func_72314_b(SEARCH_RADIUS, SEARCH_HEIGHT, SEARCH_RADIUS);
        List<?> items = pet.field_70170_p.func_72872_a(EntityItem.class, searchBox);

        EntityItem best = null;
        double bestDistanceSq = Double.MAX_VALUE;
        for (Object object : items) {
            if (!(object instanceof EntityItem)) {
                continue;
            }

            EntityItem entityItem = (EntityItem) object;
            ItemStack stack = entityItem.func_92059_d();
            if (!canLoot(entityItem, stack, bag)) {
                continue;
            }

            double distanceSq = pet.func_70068_e(entityItem);
            // Strict less-than keeps the earlier item when two are at the same distance.
            if (distanceSq < bestDistanceSq) {
                bestDistanceSq = distanceSq;
                best = entityItem;
            }
        }
        return best;
    }

    /**
     * An item counts as lootable only if it is not flagged field_70128_L, has field_145804_b at or
     * below zero, holds a positive count, and fits at least one unit into the bag.
     */
    private boolean canLoot(EntityItem entityItem, ItemStack stack, PetSkillInventory bag) {
        return entityItem != null
            && !entityItem.field_70128_L
            && entityItem.field_145804_b <= 0
            && stack != null
            && stack.field_77994_a > 0
            && bag.getInsertCapacity(stack) > 0;
    }

    private PetSkillInventory createBag(EntityPlayer owner, PetEntity pet) {
        return new PetSkillInventory(owner, pet, STORAGE_KEY, BAG_SIZE, BAG_NAME);
    }
}

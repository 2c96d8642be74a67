/*
 * Slot array exposed as an IInventory, stored in NBT under the owner's PetOwnership record, inside
 * the pet's skill data at storageKey. The constructor loads once. func_70298_a, func_70299_a,
 * insert and func_70305_f write the whole array back through save, so an instance reflects storage
 * as of its construction plus its own changes. Without an owner or a non-empty pet id there is no
 * storage, and loading and saving do nothing.
 */
package ru.mirelio.pets.skill.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.entity.PetEntity;

public final class PetSkillInventory implements IInventory {

    private static final String TAG_ITEMS = "Items";
    private static final String TAG_SLOT = "Slot";

    private final EntityPlayer owner;
    private final String petId;
    private final String storageKey;
    private final String inventoryName;
    private final ItemStack[] items;

    public PetSkillInventory(EntityPlayer owner, PetEntity pet, String storageKey, int size, String inventoryName) {
        this.owner = owner;
        // A null pet gives an empty id, which later makes getStorageTag return null and
        // func_70300_a return false.
        this.petId = pet == null ? "" : pet.getPetId();
        this.storageKey = storageKey == null ? "skill_inventory" : storageKey;
        this.inventoryName = inventoryName == null ? "Pet Storage" : inventoryName;
        // At least one slot is kept, so a size of 0 or less still gives a one-slot array.
        this.items = new ItemStack[Math.max(1, size)];
        load();
    }

    public int func_70302_i_() {
        return items.length;
    }

    public ItemStack func_70301_a(int slot) {
        return isValidSlot(slot) ? items[slot] : null;
    }

    public ItemStack func_70298_a(int slot, int amount) {
        if (!isValidSlot(slot) || items[slot] == null || amount <= 0) {
            return null;
        }

        // A request at or above the slot's count hands over the whole stack. Otherwise
        // func_77979_a splits off the amount: for example, 10 held and 4 asked returns 4 and
        // leaves 6.
        if (items[slot].field_77994_a <= amount) {
            ItemStack stack = items[slot];
            items[slot] = null;
            func_70296_d();
            return stack;
        }

        ItemStack split = items[slot].func_77979_a(amount);
        if (items[slot].field_77994_a <= 0) {
            items[slot] = null;
        }
        func_70296_d();
        return split;
    }

    /**
     * Clears the slot without calling func_70296_d, so the change reaches storage only at the next
     * save.
     */
    public ItemStack func_70304_b(int slot) {
        if (!isValidSlot(slot)) {
            return null;
        }

        ItemStack stack = items[slot];
        items[slot] = null;
        return stack;
    }

    public void func_70299_a(int slot, ItemStack stack) {
        if (!isValidSlot(slot)) {
            return;
        }

        items[slot] = stack;
        // The caller's own stack object is stored, and its count is cut down to 64 in place.
        if (stack != null && stack.field_77994_a > func_70297_j_()) {
            stack.field_77994_a = func_70297_j_();
        }
        func_70296_d();
    }

    public String func_145825_b() {
        return inventoryName;
    }

    public boolean func_145818_k_() {
        return true;
    }

    public int func_70297_j_() {
        return 64;
    }

    public void func_70296_d() {
        save();
    }

    public boolean func_70300_a(EntityPlayer player) {
        // Usable only by a player with the owner's func_110124_au who is not flagged
        // field_70128_L, and only when a pet id exists.
        return player != null
            && owner != null
            && !player.field_70128_L
            && owner.func_110124_au().equals(player.func_110124_au())
            && petId != null
            && !petId.isEmpty();
    }

    public void func_70295_k_() {
    }

    public void func_70305_f() {
        save();
    }

    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }

    /**
     * Sums room across the slots: an empty slot adds the incoming stack's slot limit, and a
     * mergeable slot adds its limit minus its count. Example: incoming 20, a slot holding 50 of
     * the same item adds 14, and an empty slot adds 64. The total 78 reaches 20, so 20 is returned
     * as soon as the whole stack fits.
     */
    public int getInsertCapacity(ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0) {
            return 0;
        }

        int capacity = 0;
        for (int i = 0; i < items.length; i++) {
            ItemStack existing = items[i];
            if (existing == null) {
                capacity += getSlotLimit(stack);
            } else if (canStacksMerge(existing, stack)) {
                capacity += Math.max(0, getSlotLimit(existing) - existing.field_77994_a);
            }

            if (capacity >= stack.field_77994_a) {
                return stack.field_77994_a;
            }
        }
        return capacity;
    }

    /**
     * Fills matching stacks before empty slots and never changes the incoming stack's count; the
     * caller subtracts the returned number. Example: 30 incoming with one matching slot at 50 of
     * 64 moves 14 there and places a 16-item copy in the first empty slot.
     */
    public int insert(ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0) {
            return 0;
        }

        int remaining = stack.field_77994_a;
        remaining = insertIntoMatchingStacks(stack, remaining);
        remaining = insertIntoEmptySlots(stack, remaining);

        int inserted = stack.field_77994_a - remaining;
        if (inserted > 0) {
            func_70296_d();
        }
        return inserted;
    }

    private boolean isValidSlot(int slot) {
        return slot >= 0 && slot < items.length;
    }

    private int insertIntoMatchingStacks(ItemStack source, int remaining) {
        for (int i = 0; i < items.length && remaining > 0; i++) {
            ItemStack existing = items[i];
            if (!canStacksMerge(existing, source)) {
                continue;
            }

            int free = getSlotLimit(existing) - existing.field_77994_a;
            if (free <= 0) {
                continue;
            }

            int moved = Math.min(remaining, free);
            existing.field_77994_a += moved;
            remaining -= moved;
        }
        return remaining;
    }

    private int insertIntoEmptySlots(ItemStack source, int remaining) {
        for (int i = 0; i < items.length && remaining > 0; i++) {
            if (items[i] != null) {
                continue;
            }

            int moved = Math.min(remaining, getSlotLimit(source));
            ItemStack copy = source.func_77946_l();
            copy.field_77994_a = moved;
            items[i] = copy;
            remaining -= moved;
        }
        return remaining;
    }

    private int getSlotLimit(ItemStack stack) {
        // A slot holds no more than 64 or the stack's func_77976_d value, whichever is smaller.
        return Math.min(func_70297_j_(), stack.func_77976_d());
    }

    private boolean canStacksMerge(ItemStack existing, ItemStack incoming) {
        if (existing == null || incoming == null) {
            return false;
        }
        if (existing.func_77973_b() != incoming.func_77973_b()) {
            return false;
        }
        if (existing.func_77981_g() && existing.func_77960_j() != incoming.func_77960_j()) {
            return false;
        }
        return ItemStack.func_77970_a(existing, incoming);
    }

    private void load() {
        NBTTagCompound tag = getStorageTag(false);
        // Reads with create false, so constructing an inventory never adds a storage entry. A
        // missing tag or Items list leaves every slot empty.
        if (tag == null || !tag.func_74764_b(TAG_ITEMS)) {
            return;
        }

        NBTTagList list = tag.func_150295_c(TAG_ITEMS, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound itemTag = list.func_150305_b(i);
            int slot = itemTag.func_74762_e(TAG_SLOT);
            // Entries whose Slot falls outside the array are dropped.
            if (isValidSlot(slot)) {
                items[slot] = ItemStack.func_77949_a(itemTag);
            }
        }
    }

    private void save() {
        NBTTagCompound tag = getStorageTag(true);
        if (tag == null) {
            return;
        }

        NBTTagList list = new NBTTagList();
        for (int i = 0; i < items.length; i++) {
            ItemStack stack = items[i];
            if (stack == null) {
                continue;
            }

            NBTTagCompound itemTag = new NBTTagCompound();
            itemTag.func_74768_a(TAG_SLOT, i);
            stack.func_77955_b(itemTag);
            list.func_74742_a(itemTag);
        }
        // The list is rebuilt from the non-empty slots and replaces the old one, so emptied slots
        // disappear from storage.
        tag.func_74782_a(TAG_ITEMS, list);
    }

    private NBTTagCompound getStorageTag(boolean create) {
        if (owner == null || petId == null || petId.isEmpty()) {
            return null;
        }

        PetOwnerRecord data = PetOwnership.of(owner);
        NBTTagCompound skillData = data.getSkillData(petId, create);
        if (skillData == null) {
            return null;
        }

        // With create true, a missing storageKey compound is added; with false, its absence means
        // nothing is stored yet.
        if (!skillData.func_74764_b(storageKey)) {
            if (create) {
                skillData.func_74782_a(storageKey, new NBTTagCompound());
            } else {
                return null;
            }
        }

        return skillData.func_74764_b(storageKey) ? skillData.func_74775_l(storageKey) : null;
    }
}

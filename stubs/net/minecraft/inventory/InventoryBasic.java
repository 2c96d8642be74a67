// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** A plain inventory of a given size; counts its markDirty calls. */
public class InventoryBasic implements IInventory {
    private final String name;
    private final boolean customName;
    protected final ItemStack[] slots;
    public int dirtyCount;

    public InventoryBasic(String name, boolean customName, int size) {
        this.name = name;
        this.customName = customName;
        this.slots = new ItemStack[size];
    }

    public int func_70302_i_() {
        return slots.length;
    }

    public ItemStack func_70301_a(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    public ItemStack func_70298_a(int slot, int amount) {
        ItemStack stack = func_70301_a(slot);
        if (stack == null || amount <= 0) {
            return null;
        }
        ItemStack taken;
        if (stack.field_77994_a <= amount) {
            taken = stack;
            slots[slot] = null;
        } else {
            taken = stack.func_77979_a(amount);
        }
        func_70296_d();
        return taken;
    }

    public ItemStack func_70304_b(int slot) {
        ItemStack stack = func_70301_a(slot);
        if (stack != null) {
            slots[slot] = null;
        }
        return stack;
    }

    public void func_70299_a(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.length) {
            // A stack larger than the inventory limit is stored as it is, unlike Minecraft, which
            // cuts it down to the limit.
            slots[slot] = stack;
            func_70296_d();
        }
    }

    public String func_145825_b() {
        return name;
    }

    public boolean func_145818_k_() {
        return customName;
    }

    public int func_70297_j_() {
        return 64;
    }

    public void func_70296_d() {
        // Only counts the calls, unlike Minecraft, which also notifies the inventory's change
        // listeners.
        dirtyCount++;
    }

    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    public void func_70295_k_() {
    }

    public void func_70305_f() {
    }

    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }

    public NBTTagList writeItems() {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.setByte("Slot", (byte) i);
                slots[i].func_77955_b(tag);
                list.func_74742_a(tag);
            }
        }
        return list;
    }

    public void readItems(NBTTagList list) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.getByte("Slot") & 255;
            if (slot < slots.length) {
                slots[slot] = ItemStack.func_77949_a(tag);
            }
        }
    }
}

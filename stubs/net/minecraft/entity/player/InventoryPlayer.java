// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity.player;

import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The player's 36-slot main inventory; counts its markDirty calls. */
public class InventoryPlayer extends InventoryBasic {
    /** main inventory, 36 slots (the same array as the slots) */
    public final ItemStack[] field_70462_a;
    public final EntityPlayer player;

    public InventoryPlayer(EntityPlayer player) {
        // Only the 36 main slots; Minecraft's player inventory also has 4 armor slots, 40 in all.
        super("container.inventory", false, 36);
        this.field_70462_a = slots;
        this.player = player;
    }

    /**
     * addItemStackToInventory: merges into matching stacks first, then empty slots. The given
     * stack's size goes down by what was stored; true when all of it was stored.
     */
    public boolean func_70441_a(ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0) {
            return false;
        }
        int limit = Math.min(func_70297_j_(), stack.func_77976_d());
        for (int i = 0; i < slots.length && stack.field_77994_a > 0; i++) {
            ItemStack slot = slots[i];
            if (slot != null && slot.isSameItem(stack) && ItemStack.func_77970_a(slot, stack)
                    && slot.field_77994_a < limit) {
                int moved = Math.min(stack.field_77994_a, limit - slot.field_77994_a);
                slot.field_77994_a += moved;
                stack.field_77994_a -= moved;
            }
        }
        for (int i = 0; i < slots.length && stack.field_77994_a > 0; i++) {
            if (slots[i] == null) {
                ItemStack placed = stack.func_77946_l();
                placed.field_77994_a = Math.min(stack.field_77994_a, limit);
                slots[i] = placed;
                stack.field_77994_a -= placed.field_77994_a;
            }
        }
        func_70296_d();
        return stack.field_77994_a <= 0;
    }

    /** Total count of an item (of any damage when damage is negative). */
    public int count(Item item, int damage) {
        int total = 0;
        for (ItemStack stack : slots) {
            if (stack != null && stack.func_77973_b() == item && (damage < 0 || stack.func_77960_j() == damage)) {
                total += stack.field_77994_a;
            }
        }
        return total;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return player == this.player && !player.field_70128_L;
    }
}

/*
 * Counts, removes and hands out the configured currency item in a player's main inventory,
 * matching on both the item and the configured metadata. consume checks the total first, so it
 * takes the whole amount or nothing.
 */
package ru.mirelio.pets.economy;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.mirelio.pets.config.PetConfig;

public final class DublonCurrency {

    private DublonCurrency() {
    }

    /**
     * Sums stack sizes across the main inventory slots. Returns 0 when no currency item is
     * configured.
     */
    public static int count(EntityPlayer player) {
        Item currency = PetConfig.getCurrencyItem();
        if (player == null || player.field_71071_by == null || currency == null) {
            return 0;
        }
        int total = 0;
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (ItemStack stack : main) {
            if (isCurrency(stack, currency)) {
                total += stack.field_77994_a;
            }
        }
        return total;
    }

    public static boolean consume(EntityPlayer player, int amount) {
        Item currency = PetConfig.getCurrencyItem();
        // An amount of zero or less succeeds without touching the inventory, even for a null
        // player. A positive amount with no player or inventory fails.
        if (player == null || player.field_71071_by == null || amount <= 0) {
            return amount <= 0;
        }
        if (currency == null) {
            return false;
        }
        if (count(player) < amount) {
            return false;
        }
        int remaining = amount;
        ItemStack[] main = player.field_71071_by.field_70462_a;
        // Takes from slots in index order. With slots holding 10 and 64 and an amount of 30, the
        // first slot is emptied and set to null, and the second is left at 44.
        for (int i = 0; i < main.length && remaining > 0; i++) {
            ItemStack stack = main[i];
            if (!isCurrency(stack, currency)) {
                continue;
            }
            int taken = Math.min(remaining, stack.field_77994_a);
            stack.field_77994_a -= taken;
            remaining -= taken;
            if (stack.field_77994_a <= 0) {
                main[i] = null;
            }
        }
        player.field_71071_by.func_70296_d();
        return true;
    }

    public static void give(EntityPlayer player, int amount) {
        Item currency = PetConfig.getCurrencyItem();
        if (player == null || player.field_71071_by == null || amount <= 0 || currency == null) {
            return;
        }
        int meta = PetConfig.getCurrencyMeta();
        // Splits the amount into stacks no larger than the item's maximum stack size. With 150 and
        // a maximum of 64, this gives 64, 64 and 22. Stacks that do not fit into the inventory are
        // dropped near the player.
        int maxStack = new ItemStack(currency, 1, meta).func_77976_d();
        int remaining = amount;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, maxStack);
            ItemStack stack = new ItemStack(currency, stackSize, meta);
            if (!player.field_71071_by.func_70441_a(stack)) {
                player.func_70099_a(stack, 0.5F);
            }
            remaining -= stackSize;
        }
        player.field_71071_by.func_70296_d();
    }

    private static boolean isCurrency(ItemStack stack, Item currency) {
        return stack != null && stack.func_77973_b() == currency && stack.func_77960_j() == PetConfig.getCurrencyMeta();
    }
}

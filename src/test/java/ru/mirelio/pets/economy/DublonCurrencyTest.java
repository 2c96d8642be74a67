/*
 * Tests the currency helper on a server whose currency is set to dye with meta 4. It checks that
 * counting sees only stacks of that item and meta, that consuming is all-or-nothing in slot order,
 * and that giving fills full stacks and drops the rest into the world. Each test writes stacks
 * straight into Alice's main inventory array, calls the static helpers, then reads the stack sizes
 * back.
 */
package ru.mirelio.pets.economy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;

/** The currency the prices of J10-J13 are paid in: the configured item and meta, across stacks. */
public class DublonCurrencyTest extends TestGame {
    private EntityPlayerMP alice;
    private ItemStack[] slots;

    @Before
    public void start() throws Exception {
        // The third config argument sets the currency, so the matching stacks below use Item.DYE
        // with damage 4.
        TestGame.config(tmp.getRoot(), "", "S:currencyItem=minecraft:dye:4");
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
        alice = host.login("Alice");
        // The test keeps the live inventory array, so stacks written here are the ones the helper
        // sees, and its removals show up here.
        slots = alice.field_71071_by.field_70462_a;
    }

    @Test
    public void consumeDrainsMatchingStacksInSlotOrderOrTakesNothing() {
        slots[0] = new ItemStack(Item.DYE, 40, 4);
        slots[1] = new ItemStack(Item.DYE, 64, 1);
        slots[2] = new ItemStack(Item.GOLD_NUGGET, 64);
        slots[3] = new ItemStack(Item.DYE, 64, 4);
        // 40 from slot 0 plus 64 from slot 3 gives 104. Slot 1 has the wrong meta and slot 2 holds
        // another item, so neither counts.
        assertEquals(104, DublonCurrency.count(alice));

        // 105 is one more than the 104 held, so nothing is taken and both matching stacks stay
        // whole.
        assertFalse(DublonCurrency.consume(alice, 105));
        assertEquals(40, slots[0].field_77994_a);
        assertEquals(64, slots[3].field_77994_a);

        // 70 empties slot 0 (40) and then takes 30 from slot 3, leaving 34. The emptied slot
        // becomes null rather than a zero-size stack.
        assertTrue(DublonCurrency.consume(alice, 70));
        assertNull(slots[0]);
        assertEquals(64, slots[1].field_77994_a);
        assertEquals(64, slots[2].field_77994_a);
        assertEquals(34, slots[3].field_77994_a);
        assertEquals(34, DublonCurrency.count(alice));
    }

    @Test
    public void giveSplitsIntoFullStacksOfTheConfiguredMetaAndDropsWhatDoesNotFit() {
        // Paper fills slots 2 and up, so only slots 0 and 1 can receive currency.
        for (int i = 2; i < slots.length; i++) {
            slots[i] = new ItemStack(Item.PAPER, 64);
        }
        slots[0] = new ItemStack(Item.DYE, 60, 4);
        DublonCurrency.give(alice, 150);
        assertEquals(64, slots[0].field_77994_a);
        assertEquals(64, slots[1].field_77994_a);
        assertEquals(4, slots[1].func_77960_j());

        int dropped = 0;
        for (Entity entity : host.world().field_72996_f) {
            if (entity instanceof EntityItem) {
                ItemStack stack = ((EntityItem) entity).func_92059_d();
                assertEquals(4, stack.func_77960_j());
                dropped += stack.field_77994_a;
            }
        }
        // Of 150, 4 tops slot 0 up from 60 to 64 and 64 fill slot 1, so 82 are dropped, all with
        // meta 4.
        assertEquals(150 - 4 - 64, dropped);
    }
}

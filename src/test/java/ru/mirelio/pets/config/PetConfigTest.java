/*
 * Writes config/pethappych.cfg before starting the server and checks that its values take effect.
 * A custom currency item and price change what a replica purchase takes from the inventory, while
 * keys left out of the file keep their defaults. A currency that cannot be resolved makes
 * purchases fail with a chat message and a log line; a valid value written afterwards works after
 * a restart.
 */
package ru.mirelio.pets.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.relauncher.Side;

import java.io.File;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.network.C2SPurchase;
import ru.mirelio.pets.network.PetNetwork;

/** J2: config/pethappych.cfg values, read at server start, reach the jobs. */
public class PetConfigTest extends TestGame {
    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.getRoot();
        TestGame.pet(root, "cat", "{\"systemName\":\"Cat\",\"tier\":\"common\",\"movement\":\"ground\"}");
    }

    private void writeConfig(String economy) throws Exception {
        // Every config sets combatLockPotionId to 2 in general and wraps the given lines in an
        // economy block.
        TestGame.write(new File(root, "config"), "pethappych.cfg",
                "general {\n    I:combatLockPotionId=2\n}\n\neconomy {\n" + economy + "}\n");
    }

    @Test
    public void customCurrencyAndPricesAreUsed() throws Exception {
        // The currency is the dye with damage 4, and the replica costs 7 of it.
        writeConfig("    S:currencyItem=minecraft:dye:4\n    I:priceReplica=7\n    I:caseRefundRare=33\n    I:caseChanceSecret=9\n");
        host = TestGame.start(root, Side.SERVER);
        EntityPlayerMP bob = host.login("Bob");
        bob.field_71071_by.func_70441_a(new ItemStack(Item.DYE, 5, 0));
        // Ten of damage 4 are the currency; the five of damage 0 and the gold must stay untouched.
        bob.field_71071_by.func_70441_a(new ItemStack(Item.DYE, 10, 4));
        TestGame.giveGold(bob, 64);
        host.consoleCommand("/pets give Bob Cat name=Rex");
        host.setClientPlayer(bob);
        PetNetwork.INSTANCE.sendToServer(new C2SPurchase("Cat", C2SPurchase.TYPE_REPLICA));

        assertTrue(PetOwnership.of(bob).isReplicaUnlocked("Cat"));
        // 10 - 7 = 3 left.
        assertEquals(3, bob.field_71071_by.count(Item.DYE, 4));
        assertEquals(5, bob.field_71071_by.count(Item.DYE, 0));
        assertEquals(64, TestGame.gold(bob));
        // Values with no job path here, and keys missing from the file, which keep their defaults.
        assertEquals(33, PetConfig.getCaseRefund("rare"));
        assertEquals(9, PetConfig.getCaseChanceSecret());
        assertEquals(2, PetConfig.getCombatLockPotionId());
        // caseCost is not in the file, so it stays at 100.
        assertEquals(100, PetConfig.getCaseCost());
    }

    @Test
    public void unknownCurrencyDisablesPurchasesUntilFixedAndRestarted() throws Exception {
        writeConfig("    S:currencyItem=nomod:coin\n");
        // Cleared so the later check sees only the messages from this start.
        FMLLog.clearMessages();
        host = TestGame.start(root, Side.SERVER);
        EntityPlayerMP bob = host.login("Bob");
        TestGame.giveGold(bob, 100);
        host.consoleCommand("/pets give Bob Cat name=Rex");
        host.setClientPlayer(bob);
        PetNetwork.INSTANCE.sendToServer(new C2SPurchase("Cat", C2SPurchase.TYPE_REPLICA));
        assertFalse(PetOwnership.of(bob).isReplicaUnlocked("Cat"));
        // The unresolved currency shows to the player as not having enough.
        assertTrue(bob.getChatMessages().contains("Недостаточно валюты для покупки."));
        assertTrue(FMLLog.getMessages().toString().contains("'nomod:coin' could not be resolved"));

        writeConfig("    S:currencyItem=minecraft:gold_nugget\n    I:priceReplica=40\n");
        // The config is read at server start, so the new value is applied by restarting.
        host.restart();
        bob = host.login("Bob");
        host.setClientPlayer(bob);
        PetNetwork.INSTANCE.sendToServer(new C2SPurchase("Cat", C2SPurchase.TYPE_REPLICA));
        assertTrue(PetOwnership.of(bob).isReplicaUnlocked("Cat"));
        // 100 - 40 = 60.
        assertEquals(60, TestGame.gold(bob));
    }
}

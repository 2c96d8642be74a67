/*
 * Tests opening a case: paying the cost, a roll weighted by four configured chances, granting the
 * rolled pet, and refunds. start takes a fresh folder from tmp.newFolder on each call, so a second
 * start in one test does not see the first one's files. It writes a common cat, a rare owl and a
 * secret rare ghost, appends the weights to REFUNDS, and gives Alice currency. open sends
 * C2SOpenCase and returns the last S2CCaseResult sent to her.
 */
package ru.mirelio.pets.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.network.C2SOpenCase;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CCaseResult;
import ru.mirelio.pets.network.S2CPetsList;

/** J13: the case packet, the weighted roll from the config file and the refunds. */
public class CaseServiceTest extends TestGame {
    /**
     * Each case costs 10, and a duplicate refunds 3, 7 or 9 by tier: common, rare or mythic.
     */
    private static final String REFUNDS = "I:caseCost=10\nI:caseRefundCommon=3\nI:caseRefundRare=7\nI:caseRefundMythic=9\n";

    private EntityPlayerMP alice;

    private void start(String weights, int gold) throws Exception {
        File root = tmp.newFolder();
        TestGame.pet(root, "cat", TestGame.profile("cat", "common", "ground", ""));
        TestGame.pet(root, "owl", TestGame.profile("owl", "rare", "fly", ""));
        TestGame.pet(root, "ghost", TestGame.profile("ghost", "rare", "fly", "\"secret\":true"));
        TestGame.config(root, "", REFUNDS + weights);
        host = TestGame.start(root, Side.SERVER);
        alice = host.login("Alice");
        host.setClientPlayer(alice);
        TestGame.giveGold(alice, gold);
    }

    private S2CCaseResult open() {
        PetNetwork.INSTANCE.sendToServer(new C2SOpenCase());
        return TestGame.lastTo(alice, S2CCaseResult.class);
    }

    @Test
    public void openingTakesTheCostGrantsTheRolledPetAndRefundsADuplicateByTier() throws Exception {
        // Only the common weight is non-zero, and cat is the only common pet.
        start("I:caseChanceCommon=1\nI:caseChanceRare=0\nI:caseChanceMythic=0\nI:caseChanceSecret=0", 25);
        S2CCaseResult won = open();
        assertTrue(won.isSuccess());
        assertEquals("cat", won.getPetId());
        assertFalse(won.isDuplicate());
        // 25 - 10 = 15.
        assertEquals(15, TestGame.gold(alice));
        assertTrue(PetOwnership.of(alice).hasPet("cat"));
        List<SimpleNetworkWrapper.Delivery> log = PetNetwork.INSTANCE.getLog();
        // The delivery before the last one is a pets list, so the list goes out ahead of the case
        // result.
        assertTrue(log.get(log.size() - 2).message instanceof S2CPetsList);

        S2CCaseResult again = open();
        assertTrue(again.isDuplicate());
        assertEquals(3, again.getRefund());
        // A second cat is a duplicate: 15 - 10 + 3 = 8, and Alice still owns one pet.
        assertEquals(15 - 10 + 3, TestGame.gold(alice));
        assertEquals(1, PetOwnership.of(alice).getPets().size());
    }

    @Test
    public void theConfiguredWeightsPickThePoolAndSecretPetsOnlyComeFromTheSecretPool() throws Exception {
        // Only the rare weight is set. The ghost is rare but secret, so all ten rolls give the
        // owl.
        start("I:caseChanceCommon=0\nI:caseChanceRare=5\nI:caseChanceMythic=0\nI:caseChanceSecret=0", 200);
        for (int i = 0; i < 10; i++) {
            assertEquals("owl", open().getPetId());
        }
        assertEquals(7, open().getRefund());
        // 11 opens at 10 each. The first owl is new and the ten after it refund 7 each: 200 - 110
        // + 70 = 160.
        assertEquals(200 - 11 * 10 + 10 * 7, TestGame.gold(alice));
        stop();
        // The secret weight alone picks the secret pool, whose only pet is the ghost.
        start("I:caseChanceCommon=0\nI:caseChanceRare=0\nI:caseChanceMythic=0\nI:caseChanceSecret=1", 10);
        assertEquals("ghost", open().getPetId());
    }

    @Test
    public void anEmptyPoolRefundsTheCostAndTooLittleCurrencyRefuses() throws Exception {
        // Only the mythic weight is set and no mythic pet exists. The open fails and the cost of
        // 10 is returned.
        start("I:caseChanceCommon=0\nI:caseChanceRare=0\nI:caseChanceMythic=1\nI:caseChanceSecret=0", 10);
        S2CCaseResult empty = open();
        assertFalse(empty.isSuccess());
        assertEquals(10, TestGame.gold(alice));

        // Setting slot 0's stack size to 9 leaves the balance one below the cost.
        alice.field_71071_by.field_70462_a[0].field_77994_a = 9;
        S2CCaseResult poor = open();
        assertFalse(poor.isSuccess());
        assertEquals(9, TestGame.gold(alice));
        assertTrue(PetOwnership.of(alice).getPets().isEmpty());
        // The refusal still sends a pets list, and it carries the balance of 9.
        assertEquals(9, TestGame.lastTo(alice, S2CPetsList.class).getDublonBalance());
    }
}

/*
 * Tests how a summoned pet reacts to its owner's right-click, and its despawn after a configured
 * potion effect. Setup writes five pet profiles that differ in skill and combatLockDespawnSeconds,
 * sets combatLockPotionId to 5, starts a server and makes Alice the client player, so packets sent
 * through PetNetwork come from her. summon grants the pet, sends the summon packet and returns the
 * first pet in the world. activePet asks the server for the pets list and reads the active pet
 * from the last reply to Alice.
 */
package ru.mirelio.pets.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.PotionEffect;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.network.C2SRequestPets;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CPetsList;

/** J15 owner interaction and J17 combat lock on a summoned pet. */
public class PetEntityTest extends TestGame {
    private EntityPlayerMP alice;

    @Before
    public void start() throws Exception {
        pet("goblin", "\"skill\":\"goblin_bag\"");
        pet("chest", "\"skill\":\"pet_ec\"");
        pet("imp", "\"combatLockDespawnSeconds\":1");
        pet("now", "");
        pet("fox", "\"skill\":\"fox_killer\",\"combatLockDespawnSeconds\":0");
        TestGame.config(tmp.getRoot(), "I:combatLockPotionId=5", "");
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
        alice = host.login("Alice");
        host.setClientPlayer(alice);
    }

    private void pet(String id, String extra) throws Exception {
        TestGame.pet(tmp.getRoot(), id, TestGame.profile(id, "common", "ground", extra));
    }

    private PetEntity summon(String id) {
        PetOwnership.of(alice).addPet(id);
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet(id, true));
        // get(0) relies on a new summon replacing the owner's earlier pet, which C2SSummonPetTest
        // checks, so the list holds just the new pet.
        return TestGame.pets(host).get(0);
    }

    private String activePet() {
        PetNetwork.INSTANCE.sendToServer(new C2SRequestPets());
        return TestGame.lastTo(alice, S2CPetsList.class).getActivePet();
    }

    @Test
    public void rightClickOpensTheSkillInventoryAndSneakingMakesThePetSpeakFor50Ticks() {
        PetOwnership.of(alice).setCustomization("goblin", "", Arrays.asList("Woof", "Arf"), "");
        PetEntity goblin = summon("goblin");
        assertTrue(host.interact(alice, goblin));
        // With the goblin_bag skill, right-click opens a 9-slot inventory titled "Goblin Bag".
        assertEquals(9, alice.getOpenInventory().func_70302_i_());
        assertEquals("Goblin Bag", alice.getOpenInventory().func_145825_b());
        alice.closeScreen();

        EntityPlayerMP bob = host.login("Bob");
        // Bob is not the owner, so the interaction returns false and no inventory opens for him.
        assertFalse(host.interact(bob, goblin));
        assertNull(bob.getOpenInventory());

        alice.setSneaking(true);
        assertTrue(host.interact(alice, goblin));
        assertNull(alice.getOpenInventory());
        // A sneaking right-click opens nothing and instead picks a line from the quotes set on the
        // customization above.
        assertTrue(Arrays.asList("Woof", "Arf").contains(goblin.getActiveSpeech()));
        // After 49 ticks the line is still shown, and the 50th tick clears it.
        host.tick(49);
        assertTrue(goblin.hasActiveSpeech());
        host.tick();
        assertFalse(goblin.hasActiveSpeech());

        alice.setSneaking(false);
        assertTrue(host.interact(alice, summon("chest")));
        // The pet_ec skill opens the very inventory object that alice.func_71005_bN() returns.
        assertSame(alice.func_71005_bN(), alice.getOpenInventory());
    }

    @Test
    public void theConfiguredEffectRecallsThePetAfterItsDelay() throws Exception {
        PetEntity imp = summon("imp");
        // Potion id 1 is not the configured id 5, so these three ticks start no lock.
        alice.func_70690_d(new PotionEffect(1, 1000));
        host.tick(3);
        // Id 5 matches combatLockPotionId, and the imp's delay is 1 second, so it survives the
        // tick that follows.
        alice.func_70690_d(new PotionEffect(5, 1000));
        host.tick();
        assertFalse(imp.field_70128_L);
        // Only one more tick runs after the sleep, so the delay is measured in real time, not in
        // ticks.
        Thread.sleep(1100L);
        host.tick();
        assertTrue(imp.field_70128_L);
        // Despawning the pet also clears the owner's active pet in the list reply.
        assertEquals("", activePet());

        // "now" sets no combatLockDespawnSeconds, and with the effect still on Alice it is gone
        // after a single tick.
        PetEntity now = summon("now");
        host.tick();
        assertTrue(now.field_70128_L);

        // With an explicit delay of 0, the fox is still alive and active after three ticks under
        // the effect.
        PetEntity fox = summon("fox");
        host.tick(3);
        assertFalse(fox.field_70128_L);
        assertEquals("fox", activePet());
    }
}

/*
 * Tests the summon packet's round trip. send posts C2SSummonPet as Alice, ticks once and returns
 * the active pet from the last S2CPetsList she received. The tests cover spawning an owned pet
 * near the owner with its customization, recalling it with summon set to false, replacing one pet
 * with another, and refusing ids that are not owned.
 */
package ru.mirelio.pets.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.entity.PetEntity;

/** J9: the Summon button's packet, and the server's reply list. */
public class C2SSummonPetTest extends TestGame {
    private EntityPlayerMP alice;

    @Before
    public void start() throws Exception {
        TestGame.pet(tmp.getRoot(), "fox", TestGame.profile("Fox", "common", "ground", ""));
        TestGame.pet(tmp.getRoot(), "cat", TestGame.profile("cat", "rare", "fly", ""));
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
        alice = host.login("Alice");
        host.setClientPlayer(alice);
    }

    private String send(String petId, boolean summon) {
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet(petId, summon));
        host.tick();
        return TestGame.lastTo(alice, S2CPetsList.class).getActivePet();
    }

    @Test
    public void summonSpawnsTheOwnedPetBesideThePlayerAndASecondPressRecallsIt() {
        PetOwnership.of(alice).addPet("fox");
        PetOwnership.of(alice).setCustomization("fox", "Rex", Arrays.asList("Hello there"), "bark.ogg");
        alice.setPosition(10.5D, 64.0D, -3.5D);

        // The reply's active pet is the profile's systemName "Fox", not the folder id "fox".
        assertEquals("Fox", send("fox", true));
        List<PetEntity> pets = TestGame.pets(host);
        assertEquals(1, pets.size());
        PetEntity pet = pets.get(0);
        assertEquals("Rex", pet.func_94057_bL());
        assertEquals("bark.ogg", pet.getSound());
        // The pet carries the customization's name and sound, and its owner id equals what
        // alice.func_110124_au() returns.
        assertEquals(alice.func_110124_au(), pet.getOwnerId());
        // Squared distance is compared with 2 * 2, so the pet spawns within 2 blocks of Alice.
        assertTrue(pet.func_70068_e(alice) < 2.0D * 2.0D);

        // A recall ignores the id, and the reply reports an empty active pet.
        assertEquals("", send("", false));
        assertTrue(TestGame.pets(host).isEmpty());
    }

    @Test
    public void summoningAnotherPetReplacesTheFirstAndPetsNotOwnedAreRefused() {
        PetOwnership.of(alice).addPet("fox");
        PetOwnership.of(alice).addPet("cat");
        send("fox", true);
        // "CAT" matches the owned "cat" regardless of case, and the fox is replaced, so one pet
        // remains.
        assertEquals("cat", send("CAT", true));
        assertEquals(1, TestGame.pets(host).size());
        assertEquals("cat", TestGame.pets(host).get(0).getPetId());

        send("", false);
        PetOwnership.of(alice).removePet("cat");
        // Once the pet is removed from ownership it is refused. An id with no profile, "wolf", is
        // refused the same way.
        assertEquals("", send("cat", true));
        assertEquals("", send("wolf", true));
        assertTrue(TestGame.pets(host).isEmpty());
    }
}

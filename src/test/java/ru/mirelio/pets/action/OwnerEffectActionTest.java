/*
 * Checks an owner_effect action: hare (rare) and mouse (common) carry the same Swiftness action,
 * Alice owns both, and each test summons one of them and ticks the host. Only the rare pet's
 * action puts the effect on her, and only within its radius.
 */
package ru.mirelio.pets.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;

/** J16: an owner_effect action in a rare pet's profile keeps its potion on the owner while near. */
public class OwnerEffectActionTest extends TestGame {
    /**
     * Level 2 is amplifier 1 in Minecraft's zero-based count, as asserted below.
     */
    private static final String SPEED =
            "\"actions\":[{\"type\":\"owner_effect\",\"effect\":\"Swiftness\",\"level\":2,\"radius\":4,\"duration\":100}]";

    private EntityPlayerMP alice;

    @Before
    public void start() throws Exception {
        TestGame.pet(tmp.getRoot(), "hare", TestGame.profile("hare", "rare", "ground", SPEED));
        TestGame.pet(tmp.getRoot(), "mouse", TestGame.profile("mouse", "common", "ground", SPEED));
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
        alice = host.login("Alice");
        host.setClientPlayer(alice);
        PetOwnership.of(alice).addPet("hare");
        PetOwnership.of(alice).addPet("mouse");
    }

    private void summon(String id) {
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet(id, true));
    }

    @Test
    public void rarePetKeepsItsEffectOnTheOwnerOnlyWithinItsRadius() {
        summon("hare");
        // Moving Alice 20 blocks away puts her outside the radius of 4, so after five ticks she
        // has no effect.
        alice.setPosition(20.5D, 64.0D, 0.5D);
        host.tick(5);
        assertNull(alice.func_70660_b(Potion.field_76424_c));

        host.tick(300);
        PotionEffect speed = alice.func_70660_b(Potion.field_76424_c);
        assertEquals(1, speed.func_76458_c());
        // The check only bounds the remaining duration, between 33 and 100 ticks.
        assertTrue(speed.func_76459_b() >= 100 / 3 && speed.func_76459_b() <= 100);

        alice.removePotionEffect(1);
        // A stronger Speed effect set by hand, amplifier 3, must still be there after a tick near
        // the pet.
        alice.func_70690_d(new PotionEffect(1, 30, 3));
        host.tick();
        assertEquals(3, alice.func_70660_b(Potion.field_76424_c).func_76458_c());
    }

    @Test
    public void aCommonPetIgnoresProfileActions() {
        summon("mouse");
        host.tick(40);
        assertNull(alice.func_70660_b(Potion.field_76424_c));
    }
}

/*
 * Tests how a summoned pet follows its owner over world ticks. A ground pet walks to a point 2.4
 * blocks behind the owner and teleports when the owner is far away. A flying pet teleports to just
 * above the owner's feet, and a pet stays where it is while its owner is dead. Setup writes a
 * ground dog and a flying bird and grants both to Alice before any test summons.
 */
package ru.mirelio.pets.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;

/** J14: a summoned pet follows its owner through the world's ticks. */
public class PetMovementControllerTest extends TestGame {
    private EntityPlayerMP alice;

    @Before
    public void start() throws Exception {
        TestGame.pet(tmp.getRoot(), "dog", TestGame.profile("dog", "common", "ground", ""));
        TestGame.pet(tmp.getRoot(), "bird", TestGame.profile("bird", "common", "flying", ""));
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
        alice = host.login("Alice");
        host.setClientPlayer(alice);
        PetOwnership.of(alice).addPet("dog");
        PetOwnership.of(alice).addPet("bird");
    }

    private PetEntity summon(String id) {
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet(id, true));
        // Each test summons one pet, so the first pet in the world is the one just summoned.
        return TestGame.pets(host).get(0);
    }

    private static double horizontal(Entity a, double x, double z) {
        // Only x and z are compared, so height differences do not count toward the distance.
        return Math.hypot(a.field_70165_t - x, a.field_70161_v - z);
    }

    @Test
    public void groundPetWalksToThePointBehindTheOwnerAndTeleportsWhenFar() {
        PetEntity dog = summon("dog");
        alice.func_70012_b(10.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        host.tick(60);
        // With yaw 0 the point behind the owner lies at z minus 2.4. With yaw 90, below, it lies
        // at x plus 2.4. 60 ticks is enough walking time to get within 1.25 of it.
        assertTrue(horizontal(dog, 10.5D, 0.5D - 2.4D) <= 1.25D);

        alice.func_70012_b(30.5D, 64.0D, 40.5D, 90.0F, 0.0F);
        host.tick(60);
        assertTrue(horizontal(dog, 30.5D + 2.4D, 40.5D) <= 1.25D);

        // The owner jumps roughly 110 blocks, and one tick puts the dog 1.4 to 4.1 blocks from her
        // at her exact y of 64. That is a teleport, not a walk.
        alice.setPosition(100.5D, 64.0D, -60.5D);
        host.tick();
        double near = horizontal(dog, 100.5D, -60.5D);
        assertTrue(near >= 1.4D && near <= 4.1D);
        assertEquals(64.0D, dog.field_70163_u, 1.0E-9D);

        // Under a roof, once the 40-tick teleport cooldown is over, the pet lands beside the owner,
        // not on the roof.
        TestGame.roof(host, 200, 68, 0);
        alice.setPosition(200.5D, 64.0D, 0.5D);
        // The teleport above started the cooldown one tick after the move, so a single tick would
        // be too few.
        host.tick(41);
        assertTrue(horizontal(dog, 200.5D, 0.5D) <= 4.1D);
        assertEquals(64.0D, dog.field_70163_u, 1.0E-9D);
    }

    @Test
    public void flyingPetTeleportsToAVisibleHeightBesideTheOwner() {
        PetEntity bird = summon("bird");
        alice.setPosition(0.5D, 64.0D, 80.5D);
        host.tick();
        assertTrue(horizontal(bird, 0.5D, 80.5D) <= 4.1D);
        // The bird lands between 0.55 and 1.65 blocks above the owner's feet at y 64.
        assertTrue(bird.field_70163_u >= 64.55D && bird.field_70163_u <= 65.65D);
        host.tick(60);
        // After the teleport it flies to the same point behind the owner that the ground pet uses.
        assertTrue(horizontal(bird, 0.5D, 80.5D - 2.4D) <= 1.25D);
    }

    @Test
    public void petIdlesWhereItIsWhenItsOwnerIsDead() {
        PetEntity dog = summon("dog");
        host.tick(5);
        // With the owner hit by func_70106_y and moved 40 blocks away, one tick is allowed to
        // settle. After that, 40 more ticks must leave x and z unchanged, which rules out both
        // walking and teleporting.
        alice.func_70106_y();
        alice.setPosition(40.5D, 64.0D, 0.5D);
        host.tick();
        double x = dog.field_70165_t;
        double z = dog.field_70161_v;
        host.tick(40);
        assertEquals(x, dog.field_70165_t, 1.0E-9D);
        assertEquals(z, dog.field_70161_v, 1.0E-9D);
    }
}

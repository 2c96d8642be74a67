/*
 * Tests three pet skills as the world ticks: fox_killer circles the owner and kills nearby
 * chickens, aquarium_shark follows into water and keeps a potion effect on the owner, and
 * goblin_bag collects dropped items into an inventory kept per owner and per pet. Setup registers
 * four rare ground pets, two of which share goblin_bag. summon finds the pet by owner because
 * other players' pets may be in the world. spawn adds an entity at y 64, and bag opens a pet's
 * inventory by interacting with it.
 */
package ru.mirelio.pets.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;

/** J16: the skills of a summoned pet, run by the world's ticks. */
public class PetSkillsTest extends TestGame {
    @Before
    public void start() throws Exception {
        for (String[] p : new String[][]{{"fox", "fox_killer"}, {"shark", "aquarium_shark"},
                {"goblin", "goblin_bag"}, {"goblin2", "goblin_bag"}}) {
            TestGame.pet(tmp.getRoot(), p[0], TestGame.profile(p[0], "rare", "ground", "\"skill\":\"" + p[1] + "\""));
        }
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
    }

    private EntityPlayerMP login(String name) {
        EntityPlayerMP player = host.login(name);
        // Making the new player the client player means the next sendToServer comes from that
        // player.
        host.setClientPlayer(player);
        return player;
    }

    private PetEntity summon(EntityPlayerMP owner, String id) {
        PetOwnership.of(owner).addPet(id);
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet(id, true));
        for (PetEntity pet : TestGame.pets(host)) {
            if (pet.getOwnerId().equals(owner.func_110124_au())) {
                return pet;
            }
        }
        // If no pet has this owner, the summon failed and the test fails here.
        throw new AssertionError("no pet for " + owner);
    }

    private <T extends Entity> T spawn(T entity, double x, double z) {
        entity.setPosition(x, 64.0D, z);
        host.world().func_72838_d(entity);
        return entity;
    }

    private IInventory bag(EntityPlayerMP owner, PetEntity pet) {
        host.interact(owner, pet);
        return owner.getOpenInventory();
    }

    @Test
    public void foxKillerCirclesItsOwnerAndKillsChickensNearIt() {
        EntityPlayerMP alice = login("Alice");
        PetEntity fox = summon(alice, "fox");
        EntityChicken near = spawn(new EntityChicken(host.world()), 1.5D, 0.5D);
        EntityChicken far = spawn(new EntityChicken(host.world()), 20.5D, 20.5D);
        host.tick(20);
        assertTrue(near.field_70128_L);
        // The killed chicken is also gone from the world's entity list, while the chicken about 28
        // blocks away is untouched.
        assertFalse(host.world().field_72996_f.contains(near));
        assertFalse(far.field_70128_L);

        double x = fox.field_70165_t;
        double z = fox.field_70161_v;
        host.tick(30);
        // In 30 ticks the fox moves more than a block, while staying within 0.5 of radius 2.2
        // around (0.5, 0.5), where the test takes Alice to be.
        assertTrue(Math.hypot(fox.field_70165_t - x, fox.field_70161_v - z) > 1.0D);
        assertEquals(2.2D, Math.hypot(fox.field_70165_t - 0.5D, fox.field_70161_v - 0.5D), 0.5D);

        // Under a roof the orbit stays at the owner's height.
        TestGame.roof(host, 0, 68, 0);
        host.tick(30);
        // The roof sits at y 68, and the fox stays below it.
        assertTrue(fox.field_70163_u < 68.0D);
    }

    @Test
    public void aquariumSharkFollowsItsOwnerIntoWaterAndKeepsWaterBreathingOn() {
        EntityPlayerMP alice = login("Alice");
        PetEntity shark = summon(alice, "shark");
        alice.setPosition(10.5D, 64.0D, 0.5D);
        host.tick();
        // On land the shark does not follow: after Alice moves 10 blocks, it is still more than 5
        // away.
        assertTrue(shark.func_70068_e(alice) > 5.0D * 5.0D);

        alice.setInWater(true);
        host.tick();
        // Once Alice is in water, a single tick puts the shark within 2 blocks of her.
        assertTrue(shark.func_70068_e(alice) <= 2.0D * 2.0D);
        host.tick(300);
        // After 300 ticks the effect read from Potion.field_76427_o still has more than 60 ticks
        // left.
        assertTrue(alice.func_70660_b(Potion.field_76427_o).func_76459_b() > 60);
    }

    @Test
    public void goblinBagWalksToDroppedItemsAndKeepsThemPerOwnerAndPet() {
        EntityPlayerMP alice = login("Alice");
        PetEntity goblin = summon(alice, "goblin");
        // The bread lands about 10 blocks from the start, and 40 ticks is enough for the goblin to
        // walk there and take it.
        EntityItem bread = spawn(new EntityItem(host.world(), 0, 0, 0, new ItemStack(Item.BREAD, 5)), 7.5D, 6.5D);
        host.tick(40);
        assertTrue(bread.field_70128_L);
        ItemStack stored = bag(alice, goblin).func_70301_a(0);
        assertSame(Item.BREAD, stored.func_77973_b());
        assertEquals(5, stored.field_77994_a);

        // A restart checks that the bag's contents are saved, not just held in memory.
        host.restart();
        alice = login("Alice");
        assertEquals(5, bag(alice, summon(alice, "goblin")).func_70301_a(0).field_77994_a);
        // goblin2 has the same skill but its own empty bag, and Bob's goblin bag is separate from
        // Alice's.
        assertNull(bag(alice, summon(alice, "goblin2")).func_70301_a(0));
        EntityPlayerMP bob = login("Bob");
        assertNull(bag(bob, summon(bob, "goblin")).func_70301_a(0));
    }
}

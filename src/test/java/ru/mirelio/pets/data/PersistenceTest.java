/*
 * Checks that pet owners' data survives a server restart and that summoned pets do not outlive
 * their owner's session. A first test stores customizations, a replica unlock, skill data and a
 * lifespan, restarts, and reads them all back. Two more cover the active pet being recalled at
 * logout, and pets restored from a saved entities file being removed. Those leftovers go when
 * their owner logs in or, for an owner who is offline, on the next server tick.
 */
package ru.mirelio.pets.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.C2SPurchase;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;

/** J21: login, logout, and the owners' data kept with the world across a restart. */
public class PersistenceTest extends TestGame {
    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.getRoot();
        TestGame.pet(root, "cat", "{\"systemName\":\"Cat\",\"tier\":\"common\",\"movement\":\"ground\"}");
        TestGame.pet(root, "dragon", "{\"systemName\":\"Dragon\",\"tier\":\"mythic\",\"movement\":\"fly\",\"lifespanMinutes\":30}");
        TestGame.write(new File(root, "pets/sound"), "bark.ogg", "x");
        host = TestGame.start(root, Side.SERVER);
    }

    private EntityPlayerMP ownerWithSummonedCat(String name) {
        EntityPlayerMP player = host.login(name);
        host.consoleCommand("/pets give " + name + " Cat name=Rex");
        // Packets sent afterwards are handled as coming from this player.
        host.setClientPlayer(player);
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet("Cat", true));
        return player;
    }

    private List<PetEntity> livePets(EntityPlayer owner) {
        List<PetEntity> out = new ArrayList<PetEntity>();
        for (Entity e : host.world().field_72996_f) {
            // Skips entities whose field_70128_L is set, and matches owners by comparing the
            // player's func_110124_au with the pet's owner id.
            if (e instanceof PetEntity && !e.field_70128_L && owner.func_110124_au().equals(((PetEntity) e).getOwnerId())) {
                out.add((PetEntity) e);
            }
        }
        return out;
    }

    @Test
    public void ownersDataIsReadBackAfterRestart() {
        EntityPlayerMP bob = host.login("Bob");
        TestGame.giveGold(bob, 50);
        host.consoleCommand("/pets give Bob Cat name=Rex quotes=hi, yo");
        host.consoleCommand("/pets give Bob Dragon name=Puff sound=bark");
        host.setClientPlayer(bob);
        // Paid from the 50 gold given above, so the unlock is stored before the restart.
        PetNetwork.INSTANCE.sendToServer(new C2SPurchase("Cat", C2SPurchase.TYPE_REPLICA));
        // getSkillData with true returns a compound that is changed in place, so the value 5 is
        // saved with the owner.
        PetOwnership.of(bob).getSkillData("Cat", true).func_74768_a("Stored", 5);

        host.restart();
        bob = host.login("Bob");
        PetOwnerRecord record = PetOwnership.of(bob);
        // Pet ids come back lower-case, in the order they were given.
        assertEquals(Arrays.asList("cat", "dragon"), new ArrayList<String>(record.getPets()));
        assertEquals("Rex", record.getCustomization("Cat").name);
        assertEquals(Arrays.asList("hi", "yo"), record.getCustomization("Cat").quotes);
        assertTrue(record.isReplicaUnlocked("Cat"));
        assertEquals("bark.ogg", record.getCustomization("Dragon").sound);
        assertEquals(5, record.getSkillData("Cat", false).func_74762_e("Stored"));
        // Thirty minutes is 1800000 ms; the bound allows ten seconds to pass.
        assertTrue(PetLifespanService.getRemainingMillis(bob, "Dragon", System.currentTimeMillis()) > 1790000L);
        // A player who never got a pet has an empty record.
        assertTrue(PetOwnership.of(host.login("Alice")).getPets().isEmpty());
    }

    @Test
    public void activePetIsRecalledOnLogout() {
        EntityPlayerMP bob = ownerWithSummonedCat("Bob");
        assertEquals(1, livePets(bob).size());
        assertEquals("Cat", PetSummonService.getActivePetId(bob));
        host.logout(bob);
        assertTrue(livePets(bob).isEmpty());
        assertEquals("", PetSummonService.getActivePetId(bob));
    }

    @Test
    public void leftoverPetsGoOnLoginAndWhenTheOwnerIsOffline() throws Exception {
        ownerWithSummonedCat("Bob");
        EntityPlayerMP alice = ownerWithSummonedCat("Alice");
        // The server dies after a save with both pets out: they come back from entities.dat.
        host.save();
        File entities = new File(root, "world/entities.dat");
        byte[] saved = Files.readAllBytes(entities.toPath());
        host.stop();
        // Puts back the bytes from the save, so the restart loads both pets whatever stop wrote to
        // the file.
        Files.write(entities.toPath(), saved);
        host = TestGame.start(root, Side.SERVER);
        // Alice is offline here, yet her pet is still present right after the start.
        assertEquals(1, livePets(alice).size());

        EntityPlayerMP bob = host.login("Bob");
        assertTrue(livePets(bob).isEmpty());
        // Bob's login removes only his own leftover pet.
        assertEquals(1, livePets(alice).size());
        host.tick();
        // Removed on the next tick, because her owner is not online.
        assertTrue(livePets(alice).isEmpty());
    }
}

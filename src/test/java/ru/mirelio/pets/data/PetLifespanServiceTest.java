/*
 * Checks that pets with a lifespan are taken from their owner when it runs out. Setup gives Alice
 * a moth with a one-second lifespan, an owl whose minutes and seconds add up to an hour, and a cat
 * with no limit. Remaining time is read from the pet list the server sends in reply to a request.
 * Deadlines are written to world/pethappych_lifespans.json and checked on ticks and at login,
 * including after a restart.
 */
package ru.mirelio.pets.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.network.C2SRequestPets;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CPetsList;

/** J18: time-limited pets leave their owner when the time is up. */
public class PetLifespanServiceTest extends TestGame {
    private EntityPlayerMP alice;

    @Before
    public void start() throws Exception {
        TestGame.pet(tmp.getRoot(), "moth", TestGame.profile("moth", "common", "fly", "\"lifespanSeconds\":1"));
        TestGame.pet(tmp.getRoot(), "owl", TestGame.profile("owl", "rare", "fly",
                "\"lifespanMinutes\":59,\"lifespanSeconds\":60"));
        TestGame.pet(tmp.getRoot(), "cat", TestGame.profile("cat", "common", "ground", ""));
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
        login();
        for (String pet : new String[]{"moth", "owl", "cat"}) {
            // The console command returns 1 when the give succeeds.
            assertEquals(1, host.consoleCommand("/pets give Alice " + pet + " name=Bug"));
        }
    }

    private void login() {
        alice = host.login("Alice");
        host.setClientPlayer(alice);
    }

    private S2CPetsList list() {
        PetNetwork.INSTANCE.sendToServer(new C2SRequestPets());
        // The reply to the request is the last pets list sent to Alice.
        return TestGame.lastTo(alice, S2CPetsList.class);
    }

    private long remaining(String pet) {
        for (S2CPetsList.Entry entry : list().getEntries()) {
            if (entry.systemName.equals(pet)) {
                // Read for the first entry with this exact systemName; a pet with no lifespan
                // reports -1.
                return entry.lifespanRemainingMillis;
            }
        }
        throw new AssertionError(pet);
    }

    private String lifespanFile() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "world/pethappych_lifespans.json").toPath()), "UTF-8");
    }

    private String lastChat() {
        List<String> chat = alice.getChatMessages();
        // Empty string when no chat arrived, so contains checks fail rather than throw.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    @Test
    public void anExpiredPetLeavesTheCollectionAndTheWorldWithAChatMessage() throws Exception {
        long left = remaining("moth");
        assertTrue(left > 0 && left <= 1000);
        assertEquals(-1L, remaining("cat"));
        assertTrue(lifespanFile().contains("moth"));
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet("moth", true));
        assertEquals(1, TestGame.pets(host).size());

        // Sleeps past the one-second deadline, then twenty ticks give the server a chance to check
        // it.
        Thread.sleep(1100L);
        host.tick(20);
        assertTrue(lastChat().contains("moth"));
        assertFalse(PetOwnership.of(alice).hasPet("moth"));
        assertTrue(PetOwnership.of(alice).hasPet("owl"));
        assertTrue(TestGame.pets(host).isEmpty());
        // The expired pet was active, so the active pet is cleared as well.
        assertEquals("", list().getActivePet());
        assertFalse(lifespanFile().contains("moth"));
    }

    @Test
    public void deadlinesAreKeptInTheWorldAcrossARestartAndCheckedAtLogin() throws Exception {
        host.restart();
        // The moth's deadline passes while Alice is logged out; her login must notice it.
        Thread.sleep(1100L);
        login();
        assertTrue(lastChat().contains("moth"));
        assertFalse(PetOwnership.of(alice).hasPet("moth"));
        long left = remaining("owl");
        // About an hour remains, so the owl's deadline was kept through the restart.
        assertTrue(left > 3590000L && left <= 3600000L);
    }
}

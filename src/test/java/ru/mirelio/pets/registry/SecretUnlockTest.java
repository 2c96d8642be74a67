/*
 * Tests that secret pets are granted once a player meets their achievement or stat condition.
 * Setup writes gem (an achievement unlock with a 10-minute lifespan), hopper (a jump stat of 3),
 * ghost (a stat id that does not exist) and the non-secret plain. Bob then logs in. The tick
 * counts are chosen to land just before and on the periodic check.
 */
package ru.mirelio.pets.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.util.Collections;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.stats.AchievementList;
import net.minecraft.stats.StatList;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.data.PetOwnership;

/** J20: secret pets granted when the player meets their unlock, checked every 40 ticks. */
public class SecretUnlockTest extends TestGame {
    private EntityPlayerMP bob;

    /**
     * Builds a rare ground secret profile. extra goes right before the closing brace, so it must
     * be empty or start with a comma.
     */
    private static String secret(String name, String unlock, String extra) {
        return "{\"systemName\":\"" + name + "\",\"tier\":\"rare\",\"movement\":\"ground\",\"secret\":true,"
                + "\"unlock\":" + unlock + extra + "}";
    }

    @Before
    public void setUp() throws Exception {
        File root = tmp.getRoot();
        TestGame.pet(root, "gem", secret("Gem", "{\"type\":\"achievement\",\"id\":\"DIAMONDS\"}", ",\"lifespanMinutes\":10"));
        TestGame.pet(root, "hopper", secret("Hopper", "{\"type\":\"stat\",\"id\":\"jumpStat\",\"count\":3}", ""));
        TestGame.pet(root, "ghost", secret("Ghost", "{\"type\":\"stat\",\"id\":\"noSuchStat\"}", ""));
        // Not secret: its unlock block is ignored.
        TestGame.pet(root, "plain", "{\"systemName\":\"Plain\",\"tier\":\"common\",\"movement\":\"ground\","
                + "\"unlock\":{\"type\":\"achievement\",\"id\":\"openInventory\"}}");
        host = TestGame.start(root, Side.SERVER);
        bob = host.login("Bob");
    }

    @Test
    public void achievementUnlocksSecretPetWithMessage() {
        bob.getStatFile().unlockAchievement(AchievementList.openInventory);
        host.tick(40);
        // Plain's achievement is met, but plain is not secret, and the ghost's unknown stat never
        // matches, so nothing is granted.
        assertTrue(PetOwnership.of(bob).getPets().isEmpty());

        bob.getStatFile().unlockAchievement(AchievementList.diamonds);
        // 40 plus 39 ticks is one short of the next check, so the 80th tick is the one that grants
        // the gem.
        host.tick(39);
        assertFalse(PetOwnership.of(bob).hasPet("Gem"));
        host.tick(1);
        assertEquals(Collections.singleton("gem"), PetOwnership.of(bob).getPets());
        assertEquals(Collections.singletonList("Открыт секретный питомец: Gem!"), bob.getChatMessages());
        // 10 minutes is 600000 ms, so the remaining time starts just under that and above 590000.
        assertTrue(PetLifespanService.getRemainingMillis(bob, "Gem", System.currentTimeMillis()) > 590000L);
        host.tick(80);
        // Checks over 80 more ticks neither grant the pet again nor repeat the message.
        assertEquals(1, bob.getChatMessages().size());
    }

    @Test
    public void statUnlocksOnlyAtTheRequiredCount() {
        // Two jumps are below the required 3. Adding one more reaches it on the next check.
        bob.getStatFile().increaseStat(StatList.jumpStat, 2);
        host.tick(40);
        assertFalse(PetOwnership.of(bob).hasPet("Hopper"));
        bob.getStatFile().increaseStat(StatList.jumpStat, 1);
        host.tick(40);
        assertEquals(Collections.singleton("hopper"), PetOwnership.of(bob).getPets());
        assertEquals(Collections.singletonList("Открыт секретный питомец: Hopper!"), bob.getChatMessages());
    }
}

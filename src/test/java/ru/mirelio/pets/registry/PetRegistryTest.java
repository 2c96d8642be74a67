/*
 * Tests the pet catalogue that the server loads at start from each pets/<folder>/profile.json. One
 * test loads a profile that uses every field and checks how each is parsed. The other writes a set
 * of invalid profiles and checks which folders are skipped, which still load, and the warnings
 * logged. FMLLog is cleared just before that start, so only its messages are searched.
 */
package ru.mirelio.pets.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.action.OwnerEffectAction;

/** J3: the pet catalogue read from pets/&lt;folder&gt;/profile.json at server start. */
public class PetRegistryTest extends TestGame {
    /**
     * Builds a profile from only the three fields that every loaded pet needs.
     */
    private static String pet(String name, String tier, String movement) {
        return "{\"systemName\":\"" + name + "\",\"tier\":\"" + tier + "\",\"movement\":\"" + movement + "\"}";
    }

    @Test
    public void fullProfileLoads() throws Exception {
        File root = tmp.getRoot();
        // TestGame.pet returns the profile file, and its parent is the pet folder where the model
        // and texture are written.
        File dir = TestGame.pet(root, "goblin", "{\"systemName\":\" Goblin \",\"tier\":\"Rare\",\"movement\":\"fly\","
                + "\"skill\":\"goblin_bag\",\"combatLockDespawnSeconds\":4,"
                + "\"actions\":[{\"type\":\"owner_effect\",\"effect\":\"Fire Resistance\",\"level\":2},{\"type\":\"dance\"}],"
                + "\"secret\":true,\"unlock\":{\"type\":\"stat\",\"id\":\"jumpStat\",\"count\":3},"
                + "\"lifespanSeconds\":30,\"lifespanMinutes\":2,\"description\":[\" line one \",\"\",null,\"строка два\"]}")
                .getParentFile();
        TestGame.write(dir, "goblin.obj", "v 0 0 0\n");
        TestGame.write(dir, "goblin.png", "png");
        host = TestGame.start(root, Side.SERVER);

        PetDefinition def = PetRegistry.get("goblin");
        // systemName is trimmed, tier "Rare" matches RARE, and movement "fly" maps to FLYING.
        assertEquals("Goblin", def.getSystemName());
        assertEquals(PetTier.RARE, def.getTier());
        assertEquals(PetMovementKind.FLYING, def.getMovementKind());
        assertEquals("goblin_bag", def.getSkill().getId());
        // Two actions are given and only the owner_effect one is kept.
        assertEquals(1, def.getActions().size());
        assertTrue(def.getActions().get(0) instanceof OwnerEffectAction);
        assertEquals(4, def.getCombatLockDespawnDelay().getSeconds());
        assertTrue(def.isSecret());
        assertEquals("stat", def.getUnlock().getType());
        assertEquals(3, def.getUnlock().getRequiredCount());
        // 30 seconds plus 2 minutes gives 150 seconds.
        assertEquals(150, def.getLifespanSeconds());
        // Description lines are trimmed, and empty and null lines are dropped.
        assertEquals(Arrays.asList("line one", "строка два"), def.getManualDescription());
        assertEquals("goblin.obj", def.getModelFile().getName());
        assertEquals("goblin.png", def.getTextureFile().getName());
    }

    @Test
    public void invalidProfilesAreSkippedWithAWarning() throws Exception {
        File root = tmp.getRoot();
        TestGame.pet(root, "good", pet("Good", "мифический", "ground"));
        TestGame.pet(root, "badtier", pet("BadTier", "legendary", "ground"));
        TestGame.pet(root, "badmove", pet("BadMove", "common", "swim"));
        TestGame.pet(root, "noname", "{\"tier\":\"common\",\"movement\":\"ground\"}");
        TestGame.pet(root, "blankname", pet("  ", "common", "ground"));
        TestGame.pet(root, "broken", "{\"systemName\":\"Broken\",");
        new File(root, "pets/empty").mkdirs();
        TestGame.pet(root, "oddskill", "{\"systemName\":\"OddSkill\",\"tier\":\"common\",\"movement\":\"ground\",\"skill\":\"laser\"}");
        TestGame.pet(root, "dup1", pet("Twin", "common", "ground"));
        TestGame.pet(root, "dup2", pet("TWIN", "rare", "ground"));
        FMLLog.clearMessages();
        host = TestGame.start(root, Side.SERVER);

        // The Russian tier name maps to MYTHIC just as an English one would.
        assertEquals(PetTier.MYTHIC, PetRegistry.get("good").getTier());
        assertNull(PetRegistry.get("badtier"));
        assertNull(PetRegistry.get("badmove"));
        assertNull(PetRegistry.get("broken"));
        // An unknown skill only warns; the pet loads without it. Only one of the twins loads.
        assertNull(PetRegistry.get("oddskill").getSkill());
        assertTrue(PetRegistry.get("twin") != null);
        // The three that load are good, oddskill and one twin.
        assertEquals(3, PetRegistry.all().size());
        String log = FMLLog.getMessages().toString();
        // Each rejected folder has its own warning naming that folder.
        for (String warning : new String[]{"invalid tier in badtier", "invalid movement in badmove",
                "missing systemName in noname", "missing systemName in blankname", "Failed to parse profile.json in broken",
                "Missing profile.json in empty", "invalid skill 'laser' in oddskill", "Duplicate pet systemName 'twin'"}) {
            assertTrue(warning, log.contains(warning));
        }
    }
}

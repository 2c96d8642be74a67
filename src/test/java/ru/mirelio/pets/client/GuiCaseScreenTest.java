package ru.mirelio.pets.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.network.S2CCaseResult;

/**
 * The mystery case as a player opens it, on the 427x240 GUI of the default display. The menu's
 * case button is 132x44 at (273,174), the right end of the filmstrip; in the case screen the
 * panel is (15,20,397,200) and Open is 160x26 at (133,160).
 */
public class GuiCaseScreenTest extends TestGame {
    @Test
    public void caseOpenedByClickWaitsForTheServerThenSpinsToTheWonPet() throws Exception {
        File root = tmp.getRoot();
        TestGame.pet(root, "fox", TestGame.profile("fox", "common", "ground", ""));
        // Only the common chance is non-zero, so the case can only give fox.
        TestGame.config(root, "", "I:caseChanceCommon=1\nI:caseChanceRare=0\nI:caseChanceMythic=0\nI:caseChanceSecret=0");
        Minecraft mc = Minecraft.createInstance(root);
        host = TestGame.start(root, Side.CLIENT);
        EntityPlayerMP steve = host.login("Steve");
        mc.setPlayer(steve);
        mc.setWorld(host.world());
        // 100 nuggets, and the last check expects all of them to be spent on the case.
        TestGame.giveGold(steve, 100);

        mc.pressKey(Keyboard.KEY_P, 'p');
        mc.runScheduledTasks();
        // (339,196) is the centre of the case button: 273 + 132/2 and 174 + 44/2.
        click(mc, 339, 196);
        assertTrue(mc.field_71462_r instanceof GuiCaseScreen);

        // (213,173) is the centre of Open: 133 + 160/2 and 160 + 26/2.
        click(mc, 213, 173);
        GuiScreen caseScreen = mc.field_71462_r;
        // The click only queues the request, so the screen waits until the next runTick handles
        // the reply.
        assertEquals(read(null, "STATE_WAITING"), read(caseScreen, "state"));
        // The opening sound plays at the click, before any reply.
        PositionedSoundRecord last = mc.func_147118_V().getPlayedSounds().get(mc.func_147118_V().getPlayedSounds().size() - 1);
        assertEquals("random.chestopen", last.getLocation().getPath());

        mc.runTick();
        assertEquals(read(null, "STATE_SPINNING"), read(caseScreen, "state"));
        S2CCaseResult result = ClientPetData.getLastCaseResult();
        assertTrue(result.isSuccess());
        assertEquals("fox", result.getPetId());
        assertFalse(result.isDuplicate());
        // After the spin, the won pet is owned and the gold is gone.
        assertTrue(GuiPetScreenTest.entry("fox").owned);
        assertEquals(0, TestGame.gold(steve));
    }

    /** Press and release where the player clicks; the client's queued tasks wait for the next tick. */
    static void click(Minecraft mc, int x, int y) {
        mc.field_71462_r.clickMouse(x, y, 0);
        mc.field_71462_r.releaseMouse(x, y, 0);
    }

    /** The screen's state (or, with no screen, a state constant): only drawing shows it. */
    static int read(GuiScreen screen, String field) throws Exception {
        // f.getInt(null) only works for static fields, such as the state constants.
        Field f = GuiCaseScreen.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getInt(screen);
    }
}

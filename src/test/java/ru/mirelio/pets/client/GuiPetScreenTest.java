/*
 * Drives the pet menu end to end as a player would, with a client over the same temporary folder
 * as a client-side server and the player Steve logged in on both. Each test gives a pet by console
 * command, opens the menu with P, picks a thumbnail and clicks GUI points. It then checks three
 * things: the screen now showing, the list the client holds in ClientPetData, and server state
 * such as spawned pets and gold. The click helper runs the client's scheduled tasks after each
 * press, so server replies are applied before the next assertion.
 */
package ru.mirelio.pets.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

import paulscode.sound.SoundSystem;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.client.screen.GuiPetRenameScreen;
import ru.mirelio.pets.client.screen.GuiPetReplicaScreen;
import ru.mirelio.pets.client.screen.GuiPetSoundScreen;
import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.S2CPetsList;

/**
 * The pet menu as a player uses it: keys and clicks on the default 854x480 display, a 427x240 GUI
 * at scale 2. The points are the centres of the menu's rectangles at that size:
 * book (16,40,395,128), left page (16,40,192,128), stage (20,44,184,120), right page
 * (218,40,193,128), action buttons 76x20 at x 234 and 318, y 110 and 136, filmstrip
 * (16,168,395,56) with 36 px thumbnails from x 24 every 44 px at y 178.
 */
public class GuiPetScreenTest extends TestGame {
    /** Summon/recall: 144x30 at (40,122), centred on the stage 42 px above its bottom. */
    static final int[] SUMMON = {112, 137};
    /**
     * Centre of the top-left action button: 234 + 76/2 = 272 and 110 + 20/2 = 120.
     */
    static final int[] RENAME = {272, 120};
    /**
     * Same column, lower row: 136 + 20/2 = 146.
     */
    static final int[] REPLICA = {272, 146};
    /**
     * Right column, lower row: 318 + 76/2 = 356, y 146 as for REPLICA.
     */
    static final int[] SOUND = {356, 146};
    /** Rename dialog: panel (83,65,260,110); Save is 105x20 at (103,145). */
    static final int[] RENAME_SAVE = {155, 155};
    /** Replica dialog for 5 quotes: panel (63,12,300,216); fields 260x20 at x 83, y 46 + 28i; Save 125x20 at (83,198). */
    static final int[] SECOND_QUOTE = {200, 84};
    /**
     * Centre of the replica Save button: 83 + 125/2 gives 145 after integer division, and 198 + 10
     * = 208.
     */
    static final int[] REPLICA_SAVE = {145, 208};
    /** Sound dialog: list (63,48,300,138) in 20 px rows, row 0 is "none", row 1 the first file. */
    static final int[] FIRST_SOUND = {213, 78};

    /**
     * A fresh client per test, built by start over the temporary root.
     */
    Minecraft mc;
    /**
     * The server-side player, also set as the client's player, so keys and clicks act for him.
     */
    EntityPlayerMP steve;

    @Before
    public void start() throws Exception {
        File root = tmp.getRoot();
        TestGame.pet(root, "fox", TestGame.profile("fox", "rare", "ground", "\"description\":[\"A quick red fox.\"]"));
        TestGame.pet(root, "owl", TestGame.profile("owl", "mythic", "fly", ""));
        // A sound file under pets/sound; the sound dialog lists it and the owl test picks it as
        // its first row.
        TestGame.write(new File(root, "pets/sound"), "hoot.ogg", "OggS");
        mc = Minecraft.createInstance(root);
        // host is not declared here and comes from TestGame; it runs on Side.CLIENT over the same
        // root as mc.
        host = TestGame.start(root, Side.CLIENT);
        steve = host.login("Steve");
        // Without the player and world attached, menu actions would have no server state to act
        // on.
        mc.setPlayer(steve);
        mc.setWorld(host.world());
    }

    @Test
    public void pressingPOpensTheMenuWithTheListTheServerSends() {
        host.consoleCommand("/pets give Steve fox name=Rex");
        TestGame.giveGold(steve, 7);
        // Read before opening, so the one increment caused by the list reply can be checked
        // exactly.
        int revision = ClientPetData.getRevision();

        key(Keyboard.KEY_P, 'p');
        assertTrue(mc.field_71462_r instanceof GuiPetScreen);
        // The screen is already open, but the list arrives only after this tick.
        mc.runTick();

        assertEquals(revision + 1, ClientPetData.getRevision());
        S2CPetsList.Entry fox = entry("fox");
        assertTrue(fox.owned);
        assertEquals("Rex", fox.name);
        assertEquals(Arrays.asList("A quick red fox."), fox.manualDescription);
        assertFalse(entry("owl").owned);
        // The seven gold given above shows up as the dublon balance.
        assertEquals(7, ClientPetData.getDublonBalance());
        // No config is written here, so this is the default case cost.
        assertEquals(100, ClientPetData.getCaseCost());

        key(Keyboard.KEY_ESCAPE, '\0');
        assertNull(mc.field_71462_r);
    }

    @Test
    public void summonClickSpawnsThePetAndASecondClickRecallsIt() {
        host.consoleCommand("/pets give Steve fox name=Rex");
        openMenu();
        // Index 0 is the rare fox; the mythic owl follows at index 1, with no common pets before
        // them.
        selectThumbnail(0);

        click(SUMMON);
        List<PetEntity> pets = TestGame.pets(host);
        assertEquals(1, pets.size());
        assertEquals("Rex", pets.get(0).func_94057_bL());
        assertEquals("fox", ClientPetData.getActivePet());

        click(SUMMON);
        assertTrue(TestGame.pets(host).isEmpty());
        // After a recall the active pet is the empty string, not null.
        assertEquals("", ClientPetData.getActivePet());
    }

    @Test
    public void renameTypedAndSavedTakesTheRenamePrice() {
        host.consoleCommand("/pets give Steve fox name=Rex");
        TestGame.giveGold(steve, 50);
        openMenu();
        selectThumbnail(0);

        click(RENAME);
        assertTrue(mc.field_71462_r instanceof GuiPetRenameScreen);
        // Three backspaces erase the three letters of Rex, which the field starts with.
        for (int i = 0; i < 3; i++) {
            key(Keyboard.KEY_BACK, '\b');
        }
        type("Max");
        click(RENAME_SAVE);

        assertTrue(mc.field_71462_r instanceof GuiPetScreen);
        assertEquals("Max", entry("fox").name);
        // 50 - 20 = 30 is the rename price, taken from the server gold and mirrored in the client
        // balance.
        assertEquals(20, TestGame.gold(steve));
        assertEquals(20, ClientPetData.getDublonBalance());
    }

    @Test
    public void replicaUnlockIsPaidOnceThenQuotesAreTypedAndSaved() {
        host.consoleCommand("/pets give Steve fox name=Rex");
        TestGame.giveGold(steve, 120);
        openMenu();
        selectThumbnail(0);

        // With the replica locked, the first click buys the unlock, 120 - 70 = 50, and opens no
        // dialog.
        click(REPLICA);
        assertTrue(entry("fox").replicaUnlocked);
        assertEquals(70, TestGame.gold(steve));

        click(REPLICA);
        assertTrue(mc.field_71462_r instanceof GuiPetReplicaScreen);
        // Typing right after the dialog opens fills the first quote field.
        type("Good day");
        // Field i = 1 spans y 74 to 94 and x 83 to 343, so (200, 84) lands in the second field.
        click(SECOND_QUOTE);
        type("Let us walk");
        click(REPLICA_SAVE);

        assertTrue(mc.field_71462_r instanceof GuiPetScreen);
        assertEquals(Arrays.asList("Good day", "Let us walk"), entry("fox").quotes);
        // Saving quotes costs nothing more once unlocked.
        assertEquals(70, TestGame.gold(steve));
    }

    @Test
    public void soundUnlockThenAPickedFilePlaysFromTheSummonedPet() {
        host.consoleCommand("/pets give Steve owl name=Hoot");
        TestGame.giveGold(steve, 80);
        openMenu();
        selectThumbnail(1);

        click(SOUND);
        assertTrue(entry("owl").soundUnlocked);
        // Sound unlock price: 80 - 5 = 75.
        assertEquals(5, TestGame.gold(steve));

        click(SOUND);
        assertTrue(mc.field_71462_r instanceof GuiPetSoundScreen);
        click(FIRST_SOUND);
        assertEquals("hoot.ogg", entry("owl").sound);

        click(SUMMON);
        // Three rounds of server and client ticks let the summoned pet reach the client and start
        // its sound.
        for (int i = 0; i < 3; i++) {
            host.tick();
            mc.runTick();
        }
        PetEntity owl = TestGame.pets(host).get(0);
        SoundSystem.Source source = mc.func_147118_V().getSoundManager().getSoundSystem()
                .getSource("petmod_entity_sound_" + owl.func_145782_y());
        assertEquals("hoot.ogg", source.identifier);
        assertTrue(source.playing);
        assertTrue(source.loop);
        // The sound is placed at the owl's field_70165_t.
        assertEquals(owl.field_70165_t, source.x, 1e-3);
    }

    @Test
    public void aSoundInASubFolderKeepsItsOneSourceTickAfterTick() throws Exception {
        // A nested file, referred to as birds/chirp with no extension in the give payload.
        TestGame.write(new File(tmp.getRoot(), "pets/sound/birds"), "chirp.ogg", "OggS");
        host.consoleCommand("/pets give Steve owl name=Hoot sound=birds/chirp");
        openMenu();
        selectThumbnail(1);
        click(SUMMON);
        host.tick();
        mc.runTick();
        SoundSystem sounds = mc.func_147118_V().getSoundManager().getSoundSystem();
        String id = "petmod_entity_sound_" + TestGame.pets(host).get(0).func_145782_y();
        SoundSystem.Source source = sounds.getSource(id);
        for (int i = 0; i < 5; i++) {
            host.tick();
            mc.runTick();
        }
        // The same Source object after five more ticks, so the sound is not recreated on each
        // tick.
        assertSame(source, sounds.getSource(id));
        assertTrue(source.playing);
    }

    /** P in game, then a frame in which the client handles the server's reply. */
    void openMenu() {
        key(Keyboard.KEY_P, 'p');
        // Runs scheduled tasks, not a full tick, which is enough to apply the server's reply.
        mc.runScheduledTasks();
        assertTrue(mc.field_71462_r instanceof GuiPetScreen);
    }

    /** The filmstrip lists common, rare, then mythic pets; the menu remembers its last pick. */
    void selectThumbnail(int index) {
        // Thumbnail centre: 24 + 36/2 = 42 plus 44 per index, and 178 + 18 = 196; index 1 gives x
        // 86.
        click(new int[]{42 + 44 * index, 196});
    }

    /** Press and release at a GUI point, then a frame. */
    void click(int[] at) {
        mc.field_71462_r.clickMouse(at[0], at[1], 0);
        // The screen is read again because the click may close or replace it, and the release goes
        // to whatever shows now.
        GuiScreen now = mc.field_71462_r;
        if (now != null) {
            now.releaseMouse(at[0], at[1], 0);
        }
        // Applies server replies caused by the click before the caller asserts.
        mc.runScheduledTasks();
    }

    void key(int code, char c) {
        mc.pressKey(code, c);
    }

    void type(String text) {
        for (char c : text.toCharArray()) {
            // Space maps to the key name SPACE, and other characters to their upper-cased name;
            // Locale.ROOT keeps the upper-casing the same whatever the default locale is.
            key(Keyboard.getKeyIndex(c == ' ' ? "SPACE" : String.valueOf(c).toUpperCase(Locale.ROOT)), c);
        }
    }

    static S2CPetsList.Entry entry(String systemName) {
        // Exact, case-sensitive match on systemName in the list the client last received.
        for (S2CPetsList.Entry e : ClientPetData.getEntries()) {
            if (e.systemName.equals(systemName)) {
                return e;
            }
        }
        // Lists every entry the client has, so a failed lookup shows what arrived.
        throw new AssertionError("no entry " + systemName + " in " + ClientPetData.getEntries());
    }
}

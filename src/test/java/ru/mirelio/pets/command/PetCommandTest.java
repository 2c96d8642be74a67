/*
 * Runs the /pets subcommands list, give and effects through the server's command dispatcher and
 * checks what each prints and stores. Setup registers a common ground Cat and a mythic flying
 * Dragon with a two-minute lifespan, and fills pets/sound with both usable and unusable entries.
 * The helpers run a console line and return its last message, or log a player in, give a pet and
 * read back the stored customization. Refusals are checked by the first console message after the
 * command.
 */
package ru.mirelio.pets.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.PotionEffect;

import org.junit.Before;
import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetCustomization;
import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.data.PetOwnership;

/** J4-J7: /pets list, give, effects and its tab completion, run through the dispatcher. */
public class PetCommandTest extends TestGame {
    /**
     * The refusal printed when the payload yields no name.
     */
    private static final String NEED_NAME = "Нужно указать имя через name=<имя>.";

    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.getRoot();
        TestGame.pet(root, "cat", "{\"systemName\":\"Cat\",\"tier\":\"common\",\"movement\":\"ground\"}");
        TestGame.pet(root, "dragon", "{\"systemName\":\"Dragon\",\"tier\":\"mythic\",\"movement\":\"fly\",\"lifespanMinutes\":2}");
        File sounds = new File(root, "pets/sound");
        // Of these entries only bark.ogg and Howl.OGG are usable sounds: notes.txt has another
        // extension and dir.ogg is a directory, and completion lists only the first two.
        TestGame.write(sounds, "bark.ogg", "x");
        TestGame.write(sounds, "Howl.OGG", "x");
        TestGame.write(sounds, "notes.txt", "x");
        new File(sounds, "dir.ogg").mkdirs();
        host = TestGame.start(root, Side.SERVER);
    }

    /** Runs a console command and returns the last message it printed. */
    private String run(String line) {
        // Cleared first, so the returned message and any later get(0) belong to this command only.
        host.server().clearConsoleMessages();
        host.consoleCommand(line);
        List<String> messages = host.server().getConsoleMessages();
        // Throws if the command printed nothing.
        return messages.get(messages.size() - 1);
    }

    /** Logs the player in and gives them the pet with the payload; returns the customization or null. */
    private PetCustomization give(String player, String pet, String payload) {
        EntityPlayerMP target = host.login(player);
        run("/pets give " + player + " " + pet + " " + payload);
        // Null when the give was refused, which the tests compare against.
        return PetOwnership.of(target).getCustomization(pet);
    }

    @Test
    public void listShowsPetNamesOrEmptyMessage() throws Exception {
        String list = run("/pets list");
        // The registry gives no fixed order, so both orders pass.
        assertTrue(list, list.equals("Питомцы: Cat, Dragon") || list.equals("Питомцы: Dragon, Cat"));
        new File(root, "pets/cat/profile.json").delete();
        new File(root, "pets/dragon/profile.json").delete();
        // The registry is read at start, so the deleted profiles take effect only after a restart.
        host.restart();
        assertEquals("Реестр питомцев пуст. Проверь папку pets/.", run("/pets list"));
    }

    @Test
    public void commandNeedsPermissionLevelThree() {
        EntityPlayerMP mod = host.login("Mod", 2);
        // Level 2 is refused with the vanilla permission message and gets no completions; level 3
        // is accepted.
        host.command(mod, "/pets give Mod Cat name=Rex");
        assertEquals(Collections.singletonList("You do not have permission to use this command."), mod.getChatMessages());
        assertTrue(host.complete(mod, "/pets ").isEmpty());
        assertFalse(PetOwnership.of(mod).hasPet("Cat"));
        EntityPlayerMP admin = host.login("Admin", 3);
        host.command(admin, "/pets give Admin Cat name=Rex");
        assertTrue(PetOwnership.of(admin).hasPet("Cat"));
    }

    @Test
    public void giveGrantsNamedPetWithQuotesSoundAndLifespan() {
        EntityPlayerMP bob = host.login("Bob");
        // Quotes are split at commas and runs of spaces inside a quote collapse to one; sound bark
        // gains the .ogg extension.
        String reply = run("/pets give Bob Dragon name=Rex quotes=Hi   there, good boy sound=bark");
        assertEquals("Выдан питомец Dragon игроку Bob с именем Rex | фразы: Hi there, good boy | звук: bark.ogg", reply);
        PetCustomization c = PetOwnership.of(bob).getCustomization("Dragon");
        assertEquals("Rex", c.name);
        assertEquals(Arrays.asList("Hi there", "good boy"), c.quotes);
        assertEquals("bark.ogg", c.sound);
        long left = PetLifespanService.getRemainingMillis(bob, "Dragon", System.currentTimeMillis());
        // Two minutes is 120000 ms, and the lower bound leaves five seconds for the test to run.
        assertTrue(left > 115000L && left <= 120000L);
        assertTrue(new File(root, "world/pethappych_lifespans.json").isFile());
    }

    @Test
    public void payloadKeysInAnyOrderAndCaseWithNameRequired() {
        // Keys match in any case and order, and single or double quotes around values are removed.
        PetCustomization c = give("A", "Cat", "QUOTES='hi', \"yo\" NaMe=\"Rex\"");
        assertEquals("Rex", c.name);
        assertEquals(Arrays.asList("hi", "yo"), c.quotes);
        // With no name= at all, the whole payload is the name.
        assertEquals("Rex the Great", give("B", "Cat", "'Rex the Great'").name);
        // An empty name is refused even when other keys follow.
        assertEquals(null, give("C", "Cat", "name= quotes=hi"));
        assertEquals(NEED_NAME, host.server().getConsoleMessages().get(0));
        assertEquals(null, give("D", "Cat", "name=\"\""));
        assertEquals(NEED_NAME, host.server().getConsoleMessages().get(0));
    }

    @Test
    public void quotesAreModeratedAndCappedAtTheTierLimit() {
        assertEquals(Arrays.asList("q1", "q2", "q3", "q4", "q5"),
                give("A", "Cat", "name=Rex quotes=q1,,q2, ,q3,q4,q5,q6,q7").quotes);
        // One quote failing moderation refuses the whole give.
        assertEquals(null, give("B", "Cat", "name=Rex quotes=hello, С.У.К.А"));
        assertEquals("Выдача отклонена: одна или несколько реплик не прошли серверную модерацию.",
                host.server().getConsoleMessages().get(0));
    }

    @Test
    public void soundOnlyForMythicPetsWithAnExistingFile() {
        // A name that already ends in .OGG keeps its case and gets no second extension.
        assertEquals("Howl.OGG", give("A", "Dragon", "name=Rex sound=\"Howl.OGG\"").sound);
        assertEquals(null, give("B", "Cat", "name=Rex sound=bark"));
        assertEquals("Звук можно задавать только мифическим питомцам.", host.server().getConsoleMessages().get(0));
        assertEquals(null, give("C", "Dragon", "name=Rex sound=meow"));
        assertEquals("Звук не найден в pets/sound: meow.ogg", host.server().getConsoleMessages().get(0));
        // dir.ogg exists only as a directory, so it is refused.
        assertEquals(null, give("D", "Dragon", "name=Rex sound=dir"));
        // A blank sound is accepted and stored as the empty string.
        assertEquals("", give("E", "Dragon", "name=Rex sound= ").sound);
    }

    @Test
    public void giveRefusals() {
        give("Bob", "Cat", "name=Rex quotes=hi");
        // The second give matches the owned Cat despite the lower-case name and is refused; the
        // first name and quotes stay.
        assertEquals("Rex", give("Bob", "cat", "name=Max").name);
        assertEquals("У игрока уже есть питомец: Cat", host.server().getConsoleMessages().get(0));
        assertEquals(Collections.singletonList("hi"), PetOwnership.of(host.server().getPlayer("Bob")).getCustomization("Cat").quotes);
        assertEquals("Игрок не найден.", run("/pets give Nobody Cat name=Rex"));
        assertEquals("Питомец не найден: Wolf", run("/pets give Bob Wolf name=Rex"));
        // With no payload at all the usage line is printed.
        assertTrue(run("/pets give Bob Dragon").startsWith("/pets list | /pets give"));
        assertFalse(PetOwnership.of(host.server().getPlayer("Bob")).hasPet("Dragon"));
    }

    @Test
    public void effectsListsIdsOrSaysWhyNot() {
        EntityPlayerMP bob = host.login("Bob");
        // Amplifier 1 prints as level 2, and the default amplifier 0 as level 1.
        bob.func_70690_d(new PotionEffect(1, 200, 1));
        bob.func_70690_d(new PotionEffect(31, 200));
        run("/pets effects Bob");
        List<String> out = host.server().getConsoleMessages();
        assertEquals("Активные эффекты (id : эффект):", out.get(0));
        // One header plus one line per effect; the effect lines come in no fixed order, hence
        // containsAll.
        assertEquals(3, out.size());
        // Id 31 has no effect name to print, so it shows as a question mark.
        assertTrue(out.containsAll(Arrays.asList("  1 : potion.moveSpeed (ур. 2)", "  31 : ? (ур. 1)")));

        EntityPlayerMP admin = host.login("Admin", 4);
        // With no player given, the admin's own effects are listed in chat.
        host.command(admin, "/pets effects");
        assertEquals(Collections.singletonList("У игрока нет активных эффектов."), admin.getChatMessages());
        assertEquals("Игрок не найден.", run("/pets effects Nobody"));
        // From the console, with no player given, the result is the not-found reply.
        assertEquals("Игрок не найден.", run("/pets effects"));
    }

    @Test
    public void tabCompletion() {
        host.login("Bob");
        host.login("Alice");
        EntityPlayerMP admin = host.login("Admin", 4);
        assertEquals(Arrays.asList("list", "give", "effects"), host.complete(admin, "/pets "));
        assertEquals(Collections.singletonList("give"), host.complete(admin, "/pets G"));
        // Players are offered in login order.
        assertEquals(Arrays.asList("Bob", "Alice", "Admin"), host.complete(admin, "/pets give "));
        assertEquals(Collections.singletonList("Alice"), host.complete(admin, "/pets give al"));
        assertEquals(Collections.singletonList("Dragon"), host.complete(admin, "/pets give Bob d"));
        assertEquals(Arrays.asList("name=", "quotes=", "sound="), host.complete(admin, "/pets give Bob Dragon "));
        assertEquals(Collections.singletonList("quotes="), host.complete(admin, "/pets give Bob Dragon name=Rex Q"));
        // The key is matched in any case and returned lower-case, and the file prefix h matches
        // Howl.OGG case-insensitively.
        assertEquals(Collections.singletonList("sound=Howl.OGG"), host.complete(admin, "/pets give Bob Dragon name=Rex SOUND=h"));
        List<String> sounds = host.complete(admin, "/pets give Bob Dragon sound=");
        // Sorted because the file listing has no fixed order.
        Collections.sort(sounds);
        assertEquals(Arrays.asList("sound=Howl.OGG", "sound=bark.ogg"), sounds);
        // A bare word after the pet, with no key, gets no completions.
        assertTrue(host.complete(admin, "/pets give Bob Dragon Rex").isEmpty());
    }
}

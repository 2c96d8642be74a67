/*
 * Tests the profile update and purchase packets against a configured economy. start writes a fox
 * profile, passes the economy keys as config, logs Alice in as the client player, grants the fox
 * and gives her currency. update and buy send their packet and return the first entry of the last
 * pets list she received. lastChat returns her most recent chat line, or empty if there is none.
 */
package ru.mirelio.pets.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.data.PetOwnership;

/** J10 rename, J11 quotes and the sound rule of J12: the profile and purchase packets. */
public class C2SUpdatePetProfileTest extends TestGame {
    private EntityPlayerMP alice;

    private void start(String economy, int gold) throws Exception {
        TestGame.pet(tmp.getRoot(), "fox", TestGame.profile("fox", "common", "ground", ""));
        TestGame.config(tmp.getRoot(), "", economy);
        host = TestGame.start(tmp.getRoot(), Side.SERVER);
        alice = host.login("Alice");
        host.setClientPlayer(alice);
        PetOwnership.of(alice).addPet("fox");
        TestGame.giveGold(alice, gold);
    }

    private S2CPetsList.Entry update(String name, List<String> quotes, String sound) {
        PetNetwork.INSTANCE.sendToServer(new C2SUpdatePetProfile("fox", name, quotes, sound));
        // The fox is Alice's only pet, so entry 0 is always its entry.
        return TestGame.lastTo(alice, S2CPetsList.class).getEntries().get(0);
    }

    private S2CPetsList.Entry buy(int type) {
        PetNetwork.INSTANCE.sendToServer(new C2SPurchase("fox", type));
        return TestGame.lastTo(alice, S2CPetsList.class).getEntries().get(0);
    }

    private String lastChat() {
        List<String> chat = alice.getChatMessages();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    @Test
    public void renameTakesThePriceOnlyForARealChangeAndRefusesWithoutEnoughCurrency() throws Exception {
        start("I:priceRename=30", 40);
        // A real rename costs 30, so 40 becomes 10, and the reply's balance shows the same 10.
        assertEquals("Rex", update("Rex", null, "").name);
        assertEquals(10, TestGame.gold(alice));
        assertEquals(10, TestGame.lastTo(alice, S2CPetsList.class).getDublonBalance());

        // "  Rex " trims to the current name, so it is not a change and nothing is charged.
        assertEquals("Rex", update("  Rex ", null, "").name);
        assertEquals(10, TestGame.gold(alice));

        // "Max" would cost 30, but only 10 is left, so the name stays Rex and the chat line states
        // the price.
        assertEquals("Rex", update("Max", null, "").name);
        assertEquals(10, TestGame.gold(alice));
        assertTrue(lastChat().contains("30"));
    }

    @Test
    public void renameIsFreeWhenThePriceIsZero() throws Exception {
        // At price 0 the rename goes through with no currency at all.
        start("I:priceRename=0", 0);
        assertEquals("Max", update("Max", null, "").name);
    }

    @Test
    public void replicaUnlockIsChargedOnceAndQuotesAreModeratedAsAWholeList() throws Exception {
        start("I:priceReplica=50\nI:priceSound=75", 110);
        // Before the replica unlock is bought, sent quotes are not stored.
        assertTrue(update("", Arrays.asList("Hi"), "").quotes.isEmpty());

        // 110 - 50 = 60. Buying the unlock a second time charges nothing.
        assertTrue(buy(C2SPurchase.TYPE_REPLICA).replicaUnlocked);
        assertEquals(60, TestGame.gold(alice));
        buy(C2SPurchase.TYPE_REPLICA);
        assertEquals(60, TestGame.gold(alice));
        // The sound costs 75, more than the 60 left, so it stays locked and the balance is
        // unchanged.
        assertFalse(buy(C2SPurchase.TYPE_SOUND).soundUnlocked);
        assertEquals(60, TestGame.gold(alice));

        List<String> six = Arrays.asList("one", " two  words ", "three", "four", "five", "six");
        // Six quotes are cut to five, and " two  words " is trimmed with its double space
        // collapsed.
        assertEquals(Arrays.asList("one", "two words", "three", "four", "five"), update("", six, "").quotes);
        // One rejected quote refuses the whole list, so the previous five are kept and a chat
        // notice follows. An empty list then clears them.
        assertEquals(Arrays.asList("one", "two words", "three", "four", "five"),
                update("", Arrays.asList("hello", "you are S.t.u.p.i.d"), "").quotes);
        assertTrue(lastChat().contains("модерацией"));
        assertEquals(Collections.emptyList(), update("", Collections.<String>emptyList(), "").quotes);
    }

    @Test
    public void soundIsStoredOnlyWhenTheFileExistsInTheServerSoundFolder() throws Exception {
        // bark.ogg sits in pets/sound, while evil.ogg sits one folder above it.
        TestGame.write(new File(tmp.getRoot(), "pets/sound"), "bark.ogg", "ogg");
        TestGame.write(new File(tmp.getRoot(), "pets"), "evil.ogg", "ogg");
        start("I:priceSound=75", 75);
        // Before the sound unlock is bought, a sound name is not stored.
        assertEquals("", update("", null, "bark").sound);

        assertTrue(buy(C2SPurchase.TYPE_SOUND).soundUnlocked);
        assertEquals(0, TestGame.gold(alice));
        // The name is trimmed and ".ogg" is appended to find bark.ogg.
        assertEquals("bark.ogg", update("", null, " bark ").sound);
        // meow.ogg does not exist, so bark.ogg is kept and the chat line names the missing file.
        assertEquals("bark.ogg", update("", null, "meow").sound);
        assertTrue(lastChat().contains("meow.ogg"));
        // "../evil" points outside the sound folder to a file that exists, yet it is refused and
        // bark.ogg is kept.
        assertEquals("bark.ogg", update("", null, "../evil").sound);
        // An empty name clears the stored sound.
        assertEquals("", update("", null, "").sound);
    }
}

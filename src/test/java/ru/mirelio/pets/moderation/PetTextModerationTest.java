/*
 * Tests the static text checks on pet quotes. isSafeReplica must reject words hidden by dots,
 * repeated letters, spaces, symbol or digit swaps, case, transliteration and phrase forms, while
 * ordinary text in either script passes. containsUnsafeQuote and filterQuotes apply the same check
 * to whole lists.
 */
package ru.mirelio.pets.moderation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.mirelio.pets.moderation.PetTextModeration.containsUnsafeQuote;
import static ru.mirelio.pets.moderation.PetTextModeration.filterQuotes;
import static ru.mirelio.pets.moderation.PetTextModeration.isSafeReplica;

import java.util.Arrays;

import org.junit.Test;

/** The quote rules behind /pets give (J5) and the quote editor (J11). */
public class PetTextModerationTest {

    @Test
    public void disguisedWordsAreCaught() {
        for (String bad : new String[]{"S.U.K.A", "suuuka", "с у к а", "$hit", "1diot", "ИДИОТ", "хуй", "Сам дурак",
                "fuck you", "you bitch", "kill yourself", "xuy", "blyat"}) {
            assertFalse(bad, isSafeReplica(bad));
        }
        // "buy you a toy" shows that a phrase sharing letters with a caught one still passes.
        for (String ok : new String[]{"Hello there", "good boy!", "Привет, друг", "buy you a toy"}) {
            assertTrue(ok, isSafeReplica(ok));
        }
    }

    @Test
    public void blankQuotesAreSkippedButRejectedOnesMakeTheListUnsafe() {
        // Blank and null entries are skipped, so only "hi" is checked and the list is not unsafe.
        assertFalse(containsUnsafeQuote(Arrays.asList("  ", null, "hi")));
        assertTrue(containsUnsafeQuote(Arrays.asList("hi", "idiot")));
        // Punctuation alone has no text to check and counts as rejected, not blank.
        assertTrue(containsUnsafeQuote(Arrays.asList("hi", "...")));
        // filterQuotes trims each entry and collapses inner whitespace, drops empty and rejected
        // entries, and keeps at most 2. That leaves "a b" and "c", so "d" is cut.
        assertEquals(Arrays.asList("a b", "c"), filterQuotes(Arrays.asList("  a \t b ", "", "idiot", "c", "d"), 2));
    }
}

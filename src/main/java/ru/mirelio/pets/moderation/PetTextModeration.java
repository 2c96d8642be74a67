/*
 * Screens short user-written quotes for profanity and insults. filterQuotes and
 * containsUnsafeQuote pass each quote through sanitizeQuote, which collapses whitespace and then
 * asks isSafeReplica. That check folds the text into a lowercase Latin form with normalizeForMatch
 * and rejects it if any stem from either array appears in it as a substring. A rejected or blank
 * quote becomes the empty string. The class has no mutable state.
 */
package ru.mirelio.pets.moderation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for pet quote moderation.
 */
public final class PetTextModeration {

    /**
     * A stem can only match if it is spelled the way normalizeForMatch writes text: lowercase
     * Latin, no punctuation and no letter twice in a row. Because the test is by substring, a stem
     * also matches inside longer words.
     */
    private static final String[] PROFANITY_STEMS = new String[]{
        "hui", "xui", "xuy", "ebat", "eban", "eblan", "ueb", "uob", "uopt",
        "blya", "blua", "blia", "suka", "cyka", "pidor", "pidoras", "pedor", "pedik",
        "mudak", "gandon", "gondon", "govno", "zalup", "mand",
        "fusk", "fsk", "shit", "bitsh", "vhore", "slut", "niga", "niger", "retard"
    };

    /**
     * Checked with the same substring test after PROFANITY_STEMS, and a hit in either list rejects
     * the quote. Spaces are dropped and doubled letters collapse, so multi-word entries are
     * written as one run of letters with a double l reduced to one.
     */
    private static final String[] TOXIC_STEMS = new String[]{
        "debil", "idiot", "mraz", "tvar", "ublud", "durak", "pridurok",
        "nenaviz", "nenaviju", "sdoh", "umri", "ubiseb", "ubius",
        "kiluourself", "kilurself", "diebitsh", "moron", "stupid", "loser"
    };

    private PetTextModeration() {
    }

    /**
     * Keeps input order and returns at most maxQuotes sanitized quotes, dropping null, blank and
     * rejected entries but keeping duplicates. With maxQuotes 2 and input ["a", null, " b  c ",
     * "d"], the result is ["a", "b c"] and "d" is never examined.
     */
    public static List<String> filterQuotes(List<String> rawQuotes, int maxQuotes) {
        // This path returns the shared immutable empty list, while every other path returns a new
        // ArrayList, so callers cannot count on being able to modify the result.
        if (rawQuotes == null || rawQuotes.isEmpty() || maxQuotes <= 0) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<String>();
        for (String raw : rawQuotes) {
            String sanitized = sanitizeQuote(raw);
            if (sanitized.isEmpty()) {
                continue;
            }
            result.add(sanitized);
            if (result.size() >= maxQuotes) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns true at the first quote that has visible text but still sanitizes to the empty
     * string; null and whitespace-only entries do not count. Text with no letters or digits, such
     * as "...", normalizes to nothing, is rejected, and so counts as unsafe.
     */
    public static boolean containsUnsafeQuote(List<String> rawQuotes) {
        if (rawQuotes == null || rawQuotes.isEmpty()) {
            return false;
        }
        for (String raw : rawQuotes) {
            String sanitized = sanitizeQuote(raw);
            if (sanitized.isEmpty()) {
                // sanitizeQuote returns the empty string both for rejected text and for blank
                // input, and this second check tells the two apart.
                if (!collapseWhitespace(raw).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the whitespace-collapsed quote if it passes isSafeReplica and the empty string
     * otherwise; for example, " good\t\tboy " becomes "good boy", and null gives the empty string.
     */
    public static String sanitizeQuote(String rawQuote) {
        if (rawQuote == null) {
            return "";
        }
        String collapsed = collapseWhitespace(rawQuote);
        if (collapsed.isEmpty()) {
            return "";
        }
        return isSafeReplica(collapsed) ? collapsed : "";
    }

    /**
     * Public, so it can be called on text that has not been collapsed. Null, blank text and text
     * whose normalized form is empty all return false, so false means "reject", not only "contains
     * a stem".
     */
    public static boolean isSafeReplica(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        // For example, "1d 10t" normalizes to "idiot" (1 to i, 0 to o, space dropped), and
        // TOXIC_STEMS rejects it.
        String normalized = normalizeForMatch(value);
        if (normalized.isEmpty()) {
            return false;
        }
        return !containsStem(normalized, PROFANITY_STEMS) && !containsStem(normalized, TOXIC_STEMS);
    }

    private static boolean containsStem(String normalized, String[] stems) {
        for (String stem : stems) {
            if (normalized.contains(stem)) {
                return true;
            }
        }
        return false;
    }

    private static String collapseWhitespace(String value) {
        if (value == null) {
            return "";
        }
        return value.trim().replaceAll("\\s+", " ");
    }

    /**
     * Lowercases, maps Cyrillic and look-alike symbols to one Latin alphabet, drops everything
     * that is not a letter or digit, then collapses runs, e.g. "S.U.K.A" becomes "suka" and
     * "fuuuck" becomes "fusk".
     */
    private static String normalizeForMatch(String raw) {
        // Locale.ROOT keeps lowercasing the same whatever the default locale is. Because uppercase
        // letters, Cyrillic included, are lowered first, appendMapped only needs lowercase cases.
        String lower = raw.toLowerCase(Locale.ROOT);
        StringBuilder normalized = new StringBuilder();
        for (int i = 0; i < lower.length(); i++) {
            char ch = lower.charAt(i);
            appendMapped(normalized, ch);
        }
        // Repeats are collapsed after mapping, so different look-alikes that map to the same
        // letter also merge: "$s" gives "s" and "0o" gives "o".
        return collapseRepeats(normalized.toString());
    }

    /**
     * Appends zero to three characters for each input char. Cyrillic letters are transliterated,
     * some into several letters (ж to zh, щ to sch). Digits and symbols that look like letters
     * become those letters. Latin letters stay as they are, except c, w, x and y, which fold onto
     * s, v, h and u or i.
     */
    private static void appendMapped(StringBuilder out, char ch) {
        switch (ch) {
            case 'а':
                out.append('a');
                return;
            case 'б':
                out.append('b');
                return;
            case 'в':
                out.append('v');
                return;
            case 'г':
                out.append('g');
                return;
            case 'д':
                out.append('d');
                return;
            case 'е':
            case 'ё':
            case 'э':
                out.append('e');
                return;
            case 'ж':
                out.append("zh");
                return;
            case 'з':
                out.append('z');
                return;
            case 'и':
            case 'й':
            case 'ы':
                out.append('i');
                return;
            case 'к':
                out.append('k');
                return;
            case 'л':
            case 'l':
                out.append('l');
                return;
            case 'м':
                out.append('m');
                return;
            case 'н':
                out.append('n');
                return;
            case 'о':
                out.append('o');
                return;
            case 'п':
                out.append('p');
                return;
            case 'р':
                out.append('r');
                return;
            case 'с':
                out.append('s');
                return;
            case 'т':
                out.append('t');
                return;
            case 'у':
            case 'ю':
                out.append('u');
                return;
            case 'ф':
                out.append('f');
                return;
            case 'х':
                out.append('h');
                return;
            case 'ц':
                out.append('c');
                return;
            case 'ч':
                out.append("ch");
                return;
            case 'ш':
                out.append("sh");
                return;
            case 'щ':
                out.append("sch");
                return;
            case 'я':
                out.append("ya");
                return;
            case '0':
            case 'o':
                out.append('o');
                return;
            // Exclamation mark, 1 and vertical bar all become i, so "|d|0t" normalizes to "idiot".
            case '!':
            case '1':
            case 'i':
            case '|':
                out.append('i');
                return;
            case '3':
            case 'e':
                out.append('e');
                return;
            case '4':
            case 'a':
                out.append('a');
                return;
            case '@':
                out.append('a');
                return;
            // Because Latin c folds into s, a c in normalized text can only come from Cyrillic ц.
            case 's':
            case '$':
            case 'c':
                out.append('s');
                return;
            case '6':
            case 'b':
                out.append('b');
                return;
            case '7':
            case 't':
                out.append('t');
                return;
            case '2':
            case 'z':
                out.append('z');
                return;
            case 'u':
                out.append('u');
                return;
            // Latin 'y' is folded into 'u', so stems containing 'y' only match text where the 'y'
            // is followed by 'a', which comes from the Cyrillic 'я' mapping. Right after a 'u' it
            // stands for 'й' instead, as in "xuy", and becomes 'i'.
            case 'y':
                out.append(out.length() > 0 && out.charAt(out.length() - 1) == 'u' ? 'i' : 'u');
                return;
            case 'v':
            case 'w':
                out.append('v');
                return;
            case 'g':
                out.append('g');
                return;
            case 'h':
            case 'x':
                out.append('h');
                return;
            case 'j':
                out.append('j');
                return;
            case 'k':
                out.append('k');
                return;
            case 'm':
                out.append('m');
                return;
            case 'n':
                out.append('n');
                return;
            case 'p':
                out.append('p');
                return;
            case 'r':
                out.append('r');
                return;
            case 'q':
                out.append('q');
                return;
            case 'd':
                out.append('d');
                return;
            case 'f':
                out.append('f');
                return;
            // Letters and digits with no case above, such as accented letters, other alphabets and
            // the digits 5, 8 and 9, pass through unchanged. Spaces and punctuation are dropped,
            // which is what joins spaced-out words such as "i d i o t".
            default:
                if (Character.isLetterOrDigit(ch)) {
                    out.append(ch);
                }
        }
    }

    private static String collapseRepeats(String value) {
        StringBuilder result = new StringBuilder();
        // Starting from the NUL char still keeps the first character, because appendMapped never
        // emits NUL.
        char last = 0;
        for (int i = 0; i < value.length(); i++) {
            char current = value.charAt(i);
            if (current != last) {
                result.append(current);
                last = current;
            }
        }
        return result.toString();
    }
}

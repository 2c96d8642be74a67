/*
 * Pet rarity tiers; each one reports the same quote limit, MAX_QUOTES.
 */
package ru.mirelio.pets.registry;

public enum PetTier {
    COMMON,
    RARE,
    MYTHIC;

    public static final int MAX_QUOTES = 5;

    /**
     * Trims and lower-cases the input, then matches English names, Russian aliases or the extra
     * spelling mythical. Null or unmatched input returns null, which PetRegistry rejects.
     */
    public static PetTier fromString(String raw) {
        if (raw == null) {
            return null;
        }
        String v = raw.trim().toLowerCase();
        if (v.equals("common") || v.equals("обычный")) {
            return COMMON;
        }
        if (v.equals("rare") || v.equals("редкий")) {
            return RARE;
        }
        if (v.equals("mythic") || v.equals("mythical") || v.equals("мифический")) {
            return MYTHIC;
        }
        return null;
    }

    public int getMaxQuotes() {
        return MAX_QUOTES;
    }
}

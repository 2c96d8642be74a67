package ru.mirelio.pets.registry;

import java.util.Locale;

/**
 * How a pet moves, read from the movement field of profile.json.
 */
public enum PetMovementKind {
    GROUND,
    FLYING;

    /**
     * Accepts "ground", "fly" or "flying", trimmed and case-insensitive; anything else gives null
     * and the pet is rejected.
     */
    public static PetMovementKind fromString(String raw) {
        if (raw == null) {
            return null;
        }
        // Locale.ROOT makes "FLY" lower to "fly" under any default locale. An empty or blank value
        // matches nothing and gives null.
        String v = raw.trim().toLowerCase(Locale.ROOT);
        if (v.equals("ground")) {
            return GROUND;
        }
        if (v.equals("fly") || v.equals("flying")) {
            return FLYING;
        }
        return null;
    }
}

/*
 * Keeps one instance of each built-in skill under a normalized id. The static block fills the map
 * once, and get reads it. Registration and lookup both trim the id and lowercase it with
 * Locale.ROOT, so " Fox_Killer " finds the skill stored as "fox_killer". A null, blank or unknown
 * id yields null.
 */
package ru.mirelio.pets.skill;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.mirelio.pets.skill.impl.AquariumSharkSkill;
import ru.mirelio.pets.skill.impl.FoxKillerSkill;
import ru.mirelio.pets.skill.impl.GoblinBagSkill;
import ru.mirelio.pets.skill.impl.PetEcSkill;

public final class PetSkillRegistry {

    private static final Map<String, PetSkill> SKILLS = new HashMap<String, PetSkill>();

    static {
        register(new FoxKillerSkill());
        register(new AquariumSharkSkill());
        register(new GoblinBagSkill());
        register(new PetEcSkill());
    }

    private PetSkillRegistry() {
    }

    public static PetSkill get(String skillId) {
        if (skillId == null || skillId.trim().isEmpty()) {
            return null;
        }

        return SKILLS.get(normalize(skillId));
    }

    private static void register(PetSkill skill) {
        if (skill == null || skill.getId() == null || skill.getId().trim().isEmpty()) {
            return;
        }

        // A second skill with the same normalized id would replace the first. Since register is
        // private and only the static block calls it, the map is not written after class
        // initialization.
        SKILLS.put(normalize(skill.getId()), skill);
    }

    /**
     * Locale.ROOT keeps the lowercasing independent of the server's default locale.
     */
    private static String normalize(String value) {
        return value.trim().toLowerCase(Locale.ROOT);
    }
}

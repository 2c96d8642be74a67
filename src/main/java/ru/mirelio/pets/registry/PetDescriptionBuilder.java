/*
 * Turns a PetDefinition into display lines: one line per raw action of type owner_effect, then one
 * skill line looked up by skill id, with a generic fallback line when neither produces anything.
 * Effect aliases and skill ids pass through normalize (trim, then lower case with Locale.ROOT)
 * both when registered and when looked up, so " Speed " and "speed" resolve to the same name. Both
 * maps are filled once in the static block and only read afterwards.
 */
package ru.mirelio.pets.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PetDescriptionBuilder {

    private static final Map<String, String> EFFECT_NAMES = new HashMap<String, String>();
    private static final Map<String, String> SKILL_DESCRIPTIONS = new HashMap<String, String>();

    static {
        registerEffectAliases("Регенерация", "regen", "regeneration", "healovertime");
        registerEffectAliases("Огнестойкость", "fireresistance", "firerestance", "flameresistance");
        registerEffectAliases("Скорость", "speed", "movespeed", "swiftness");
        registerEffectAliases("Сила", "strength", "damageboost");
        registerEffectAliases("Прыгучесть", "jump", "jumpoost", "jumpboost");
        registerEffectAliases("Стойкость к урону", "resistance", "damage_resistance");
        registerEffectAliases("Дыхание под водой", "waterbreathing", "underwaterbreathing");
        registerEffectAliases("Ночное зрение", "nightvision");
        registerEffectAliases("Невидимость", "invisibility");

        SKILL_DESCRIPTIONS.put("fox_killer", "Кружит рядом с хозяином и автоматически расправляется с курами поблизости.");
        SKILL_DESCRIPTIONS.put("aquarium_shark", "Телепортируется к хозяину в воде и даёт ему дыхание под водой, пока тот плавает.");
        SKILL_DESCRIPTIONS.put("goblin_bag", "Подбирает предметы с земли поблизости в собственный мешок, который можно открыть.");
        SKILL_DESCRIPTIONS.put("pet_ec", "Открывает эндер-сундук хозяина при взаимодействии с питомцем.");
    }

    private PetDescriptionBuilder() {
    }

    /**
     * A null definition yields an empty list, not the fallback line; a definition with no
     * describable action and no known skill gets exactly one fallback line.
     */
    public static List<String> build(PetDefinition definition) {
        List<String> lines = new ArrayList<String>();
        if (definition == null) {
            return lines;
        }
        for (PetProfileActionJson action : definition.getRawActions()) {
            String line = describeAction(action);
            if (line != null) {
                lines.add(line);
            }
        }

        String skillLine = SKILL_DESCRIPTIONS.get(normalize(definition.getSkillId()));
        if (skillLine != null) {
            lines.add(skillLine);
        }
        if (lines.isEmpty()) {
            lines.add("Верный спутник без особых способностей.");
        }
        return lines;
    }

    private static String describeAction(PetProfileActionJson action) {
        if (action == null || action.type == null || action.type.trim().isEmpty()) {
            return null;
        }
        // Action types other than owner_effect produce no line, compared after trimming and
        // ignoring case.
        if (!"owner_effect".equalsIgnoreCase(action.type.trim())) {
            return null;
        }
        String effectName = resolveEffectName(action.effect);
        // Missing values take defaults and are clamped: level at least 1, radius at least 0.5,
        // duration at least 20 ticks. A duration of 50 gives 50 / 20 = 2 seconds by integer
        // division, and level 1 leaves out the level text.
        int level = action.level == null ? 1 : Math.max(1, action.level.intValue());
        double radius = action.radius == null ? 8.0D : Math.max(0.5D, action.radius.doubleValue());
        int durationTicks = action.duration == null ? 120 : Math.max(20, action.duration.intValue());
        int seconds = Math.max(1, durationTicks / 20);

        StringBuilder sb = new StringBuilder();
        sb.append("Пока хозяин рядом (в радиусе ").append(formatNumber(radius)).append(" блоков), ");
        sb.append("даёт ему эффект «").append(effectName).append("»");
        if (level > 1) {
            sb.append(" ").append(level).append(" уровня");
        }
        sb.append(" на ").append(seconds).append(" сек.");
        return sb.toString();
    }

    private static String resolveEffectName(String rawEffect) {
        String normalized = normalize(rawEffect);
        String display = EFFECT_NAMES.get(normalized);
        if (display != null) {
            return display;
        }
        // An unknown effect keeps its trimmed raw text; a null or blank one shows the
        // unknown-effect placeholder.
        return rawEffect == null || rawEffect.trim().isEmpty() ? "Неизвестный эффект" : rawEffect.trim();
    }

    /**
     * Whole values print without a decimal part, so 8.0 prints as 8 while 2.5 stays 2.5.
     */
    private static String formatNumber(double value) {
        if (value == Math.floor(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private static void registerEffectAliases(String displayName, String... aliases) {
        for (String alias : aliases) {
            EFFECT_NAMES.put(normalize(alias), displayName);
        }
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}

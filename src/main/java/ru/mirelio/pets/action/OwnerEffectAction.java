/*
 * Keeps a potion effect on a pet's owner while the owner stays near the pet, and turns config text
 * into a Potion. The constructor clamps its inputs. tick re-applies the effect only when it is
 * missing, weaker, or close to running out. resolvePotion checks a normalized alias table first,
 * then scans all registered potions by name.
 */
package ru.mirelio.pets.action;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

import ru.mirelio.pets.entity.PetEntity;

public final class OwnerEffectAction implements PetActionDefinition {
    /**
     * Maps a normalized alias to a potion id; it is filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, Integer> ALIASES = new HashMap<String, Integer>();

    static {
        registerAlias(Potion.field_76428_l, "regen", "regeneration", "healovertime");
        registerAlias(Potion.field_76426_n, "fireresistance", "firerestance", "flameresistance");
        registerAlias(Potion.field_76424_c, "speed", "movespeed", "swiftness");
        registerAlias(Potion.field_76420_g, "strength", "damageboost");
        registerAlias(Potion.field_76430_j, "jump", "jumpoost", "jumpboost");
        registerAlias(Potion.field_76429_m, "resistance", "damage_resistance");
        registerAlias(Potion.field_76427_o, "waterbreathing", "underwaterbreathing");
        registerAlias(Potion.field_76439_r, "nightvision");
        registerAlias(Potion.field_76441_p, "invisibility");
    }

    private final int potionId;
    private final int amplifier;
    private final double radius;
    private final int durationTicks;
    private final int refreshThresholdTicks;

    public OwnerEffectAction(Potion potion, int level, double radius, int durationTicks) {
        this.potionId = potion.field_76415_H;
        // Config levels start at 1 while amplifiers start at 0: level 2 gives amplifier 1, and
        // level 0 or below clamps to 0.
        this.amplifier = Math.max(0, level - 1);
        this.radius = Math.max(0.5D, radius);
        this.durationTicks = Math.max(20, durationTicks);
        // The refresh window is a third of the duration but at least 10 ticks: 300 ticks gives
        // 100, and the minimum 20 ticks gives 10.
        this.refreshThresholdTicks = Math.max(10, this.durationTicks / 3);
    }

    @Override
    public void tick(PetEntity pet, EntityPlayer owner) {
        if (pet == null || owner == null || owner.field_70128_L) {
            return;
        }
        // Squared distance is compared with radius squared, so no square root is needed; with
        // radius 4, owners more than 16 squared units away are skipped.
        if (pet.func_70068_e(owner) > radius * radius) {
            return;
        }
        Potion potion = Potion.field_76425_a[potionId];
        if (potion == null) {
            return;
        }
        PotionEffect active = owner.func_70660_b(potion);
        // A stronger existing effect is left alone, and an equal one is only renewed once its
        // remaining time is at or below the threshold, so the effect is not reapplied every tick.
        if (active != null) {
            if (active.func_76458_c() > amplifier) {
                return;
            }
            if (active.func_76458_c() == amplifier && active.func_76459_b() > refreshThresholdTicks) {
                return;
            }
        }
        owner.func_70690_d(new PotionEffect(potionId, durationTicks, amplifier, true));
    }

    public static Potion resolvePotion(String rawName) {
        if (rawName == null || rawName.trim().isEmpty()) {
            return null;
        }
        String normalized = normalize(rawName);
        Integer aliasId = ALIASES.get(normalized);
        // The alias id is bounds-checked before indexing the potion array; without an alias match,
        // each non-null potion is compared by its name key, both with and without the potion.
        // prefix.
        if (aliasId != null && aliasId >= 0 && aliasId < Potion.field_76425_a.length) {
            return Potion.field_76425_a[aliasId];
        }
        for (Potion potion : Potion.field_76425_a) {
            if (potion == null) {
                continue;
            }
            if (matchesPotion(normalized, potion)) {
                return potion;
            }
        }
        return null;
    }

    private static boolean matchesPotion(String normalized, Potion potion) {
        String potionName = potion.func_76393_a();
        return normalized.equals(normalize(potionName))
                || normalized.equals(normalize(stripPotionPrefix(potionName)));
    }

    private static String stripPotionPrefix(String value) {
        if (value == null) {
            return "";
        }
        if (value.startsWith("potion.")) {
            return value.substring("potion.".length());
        }
        return value;
    }

    private static void registerAlias(Potion potion, String... aliases) {
        if (potion == null || aliases == null) {
            return;
        }
        for (String alias : aliases) {
            ALIASES.put(normalize(alias), potion.field_76415_H);
        }
    }

    private static String normalize(String value) {
        // Lowercases and drops every run of non-alphanumerics, so "Fire Resistance" and
        // "fire_resistance" both become fireresistance.
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
    }
}

/*
 * Opens a paid pet case: charge the configured cost, roll a tier pool by weighted chance, pick a
 * random pet from that pool, then grant it or refund a duplicate. Every outcome is returned as an
 * S2CCaseResult, and an empty pool gives back the full cost.
 */
package ru.mirelio.pets.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.economy.DublonCurrency;
import ru.mirelio.pets.network.S2CCaseResult;

public final class CaseService {

    private static final String POOL_COMMON = "common";
    private static final String POOL_RARE = "rare";
    private static final String POOL_MYTHIC = "mythic";
    private static final String POOL_SECRET = "secret";

    private CaseService() {
    }

    public static S2CCaseResult open(EntityPlayer player) {
        if (player == null || player.field_70170_p == null) {
            return S2CCaseResult.failure("Игрок недоступен.");
        }
        int cost = PetConfig.getCaseCost();
        // Payment is taken before the roll, so every later failure path must hand the cost back
        // itself.
        if (!DublonCurrency.consume(player, cost)) {
            return S2CCaseResult.failure("Недостаточно валюты для открытия кейса.");
        }
        Random random = player.field_70170_p.field_73012_v;
        String pool = rollPool(random);
        PetDefinition picked = pickFromPool(pool, random);
        if (picked == null) {
            // Returning the full cost leaves the balance as it was before the attempt.
            DublonCurrency.give(player, cost);
            return S2CCaseResult.failure("В кейсе пока нет доступных питомцев.");
        }
        PetOwnerRecord data = PetOwnership.of(player);
        String tierName = picked.getTier().name().toLowerCase();
        if (data.hasPet(picked.getSystemName())) {
            // A duplicate is not added again; the player gets the tier's configured refund and the
            // result is flagged as a duplicate.
            int refund = PetConfig.getCaseRefund(tierName);
            DublonCurrency.give(player, refund);
            return S2CCaseResult.success(picked.getSystemName(), tierName, true, refund);
        }

        data.addPet(picked.getSystemName());
        // A newly added pet starts its lifespan immediately.
        PetLifespanService.start(player, picked.getSystemName());
        return S2CCaseResult.success(picked.getSystemName(), tierName, false, 0);
    }

    /**
     * Negative weights count as zero; the roll falls in [0, total) and is walked through the bands
     * in order. With 70, 25, 4, 1, a roll of 80 passes common, becomes 10 and lands in rare.
     * All-zero weights return common without touching random.
     */
    private static String rollPool(Random random) {
        int common = Math.max(0, PetConfig.getCaseChanceCommon());
        int rare = Math.max(0, PetConfig.getCaseChanceRare());
        int mythic = Math.max(0, PetConfig.getCaseChanceMythic());
        int secret = Math.max(0, PetConfig.getCaseChanceSecret());
        int total = common + rare + mythic + secret;
        if (total <= 0) {
            return POOL_COMMON;
        }
        int roll = random.nextInt(total);
        if (roll < common) {
            return POOL_COMMON;
        }
        roll -= common;
        if (roll < rare) {
            return POOL_RARE;
        }
        roll -= rare;
        if (roll < mythic) {
            return POOL_MYTHIC;
        }
        return POOL_SECRET;
    }

    private static PetDefinition pickFromPool(String pool, Random random) {
        List<PetDefinition> candidates = new ArrayList<PetDefinition>();
        for (PetDefinition def : PetRegistry.all()) {
            // The secret pool takes every secret pet of any tier; the other pools skip secret pets
            // and match the tier name to the pool ignoring case.
            if (POOL_SECRET.equals(pool)) {
                if (def.isSecret()) {
                    candidates.add(def);
                }
                continue;
            }
            if (def.isSecret()) {
                continue;
            }
            if (!def.getTier().name().equalsIgnoreCase(pool)) {
                continue;
            }
            candidates.add(def);
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return candidates.get(random.nextInt(candidates.size()));
    }
}

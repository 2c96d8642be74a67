/*
 * Holds server-side settings in static fields that start at built-in defaults and are overwritten
 * by loadServerConfig. That method reads the general and economy categories, saves the file if
 * missing keys were added, then turns the currency string into an Item and meta. Getters expose
 * the values to the rest of the mod; until loadServerConfig runs they return the defaults and the
 * currency item stays null. Calling it again rereads every setting.
 */
package ru.mirelio.pets.config;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.registry.GameRegistry;

import java.io.File;

import net.minecraft.item.Item;
import net.minecraftforge.common.config.Configuration;

/**
 * Reads the server config (config/pethappych.cfg): the potion-effect
 * combat lock and the Dublon currency with its prices, refunds and case weights.
 */
public final class PetConfig {
    /**
     * Category and key names are the identifiers written in pethappych.cfg; renaming one makes
     * existing files fall back to that setting's default.
     */
    private static final String CATEGORY_GENERAL = "general";
    private static final String CATEGORY_ECONOMY = "economy";

    private static final String KEY_COMBAT_LOCK_POTION_ID = "combatLockPotionId";

    private static final String KEY_CURRENCY_ITEM = "currencyItem";
    private static final String KEY_CASE_COST = "caseCost";
    private static final String KEY_PRICE_REPLICA = "priceReplica";
    private static final String KEY_PRICE_SOUND = "priceSound";
    private static final String KEY_PRICE_RENAME = "priceRename";
    private static final String KEY_CASE_REFUND_COMMON = "caseRefundCommon";
    private static final String KEY_CASE_REFUND_RARE = "caseRefundRare";
    private static final String KEY_CASE_REFUND_MYTHIC = "caseRefundMythic";
    private static final String KEY_CASE_CHANCE_COMMON = "caseChanceCommon";
    private static final String KEY_CASE_CHANCE_RARE = "caseChanceRare";
    private static final String KEY_CASE_CHANCE_MYTHIC = "caseChanceMythic";
    private static final String KEY_CASE_CHANCE_SECRET = "caseChanceSecret";

    /**
     * -1 is the disabled default; isCombatLockEnabled treats any negative value as off and 0 or
     * above as a potion effect id.
     */
    private static int combatLockPotionId = -1;

    /**
     * Raw currency setting; currencyItem and currencyMeta are derived from it by
     * resolveCurrencyItem and stay null and 0 until that succeeds.
     */
    private static String currencyItemRaw = "minecraft:gold_nugget";
    private static Item currencyItem;
    private static int currencyMeta = 0;
    private static int caseCost = 100;
    private static int priceReplica = 50;
    private static int priceSound = 75;
    private static int priceRename = 30;
    private static int caseRefundCommon = 20;
    private static int caseRefundRare = 50;
    private static int caseRefundMythic = 120;
    /**
     * Case weights are relative: the defaults sum to 70 + 25 + 4 + 1 = 100, so they read as
     * percentages, but nothing here requires that sum.
     */
    private static int caseChanceCommon = 70;
    private static int caseChanceRare = 25;
    private static int caseChanceMythic = 4;
    private static int caseChanceSecret = 1;

    private PetConfig() {
    }

    /** Loads (or creates) config/pethappych.cfg. */
    public static void loadServerConfig(File serverRoot) {
        // Without a server root or a usable config directory, only the combat lock is reset to
        // disabled; the economy fields and currency item keep what they held before, which on a
        // first call are the defaults.
        if (serverRoot == null) {
            combatLockPotionId = -1;
            return;
        }

        File configDir = new File(serverRoot, "config");
        if (!configDir.exists() && !configDir.mkdirs()) {
            combatLockPotionId = -1;
            return;
        }

        File file = new File(configDir, "pethappych.cfg");
        // Each get call returns the stored value, or adds the key with its default and comment,
        // which marks the configuration as changed; getInt falls back to the given default when
        // the stored text is not an integer.
        Configuration configuration = new Configuration(file);
        try {
            configuration.load();

            combatLockPotionId = configuration.get(
                    CATEGORY_GENERAL,
                    KEY_COMBAT_LOCK_POTION_ID,
                    -1,
                    "Potion effect id that forces pets to despawn while it is active on the owner. -1 disables the check. Use the in-game command '/pets effects' while the effect is active to find its numeric id."
            ).getInt(-1);

            currencyItemRaw = configuration.get(
                    CATEGORY_ECONOMY,
                    KEY_CURRENCY_ITEM,
                    "minecraft:gold_nugget",
                    "Item used as the mod's currency ('Dublon'), format 'modid:itemname' or 'modid:itemname:meta'."
            ).getString();
            caseCost = configuration.get(CATEGORY_ECONOMY, KEY_CASE_COST, 100, "Currency cost to open the mystery case.").getInt(100);
            priceReplica = configuration.get(CATEGORY_ECONOMY, KEY_PRICE_REPLICA, 50, "Currency cost to unlock editing a pet's custom quote/replica.").getInt(50);
            priceSound = configuration.get(CATEGORY_ECONOMY, KEY_PRICE_SOUND, 75, "Currency cost to unlock editing a pet's custom ambient sound.").getInt(75);
            priceRename = configuration.get(CATEGORY_ECONOMY, KEY_PRICE_RENAME, 30, "Currency cost charged each time a pet's name is changed (0 = free).").getInt(30);
            caseRefundCommon = configuration.get(CATEGORY_ECONOMY, KEY_CASE_REFUND_COMMON, 20, "Currency refunded when the case rolls a common pet the player already owns.").getInt(20);
            caseRefundRare = configuration.get(CATEGORY_ECONOMY, KEY_CASE_REFUND_RARE, 50, "Currency refunded when the case rolls a rare pet the player already owns.").getInt(50);
            caseRefundMythic = configuration.get(CATEGORY_ECONOMY, KEY_CASE_REFUND_MYTHIC, 120, "Currency refunded when the case rolls a mythic pet the player already owns.").getInt(120);
            caseChanceCommon = configuration.get(CATEGORY_ECONOMY, KEY_CASE_CHANCE_COMMON, 70, "Relative weight for rolling a common pet from the case.").getInt(70);
            caseChanceRare = configuration.get(CATEGORY_ECONOMY, KEY_CASE_CHANCE_RARE, 25, "Relative weight for rolling a rare pet from the case.").getInt(25);
            caseChanceMythic = configuration.get(CATEGORY_ECONOMY, KEY_CASE_CHANCE_MYTHIC, 4, "Relative weight for rolling a mythic pet from the case.").getInt(4);
            caseChanceSecret = configuration.get(CATEGORY_ECONOMY, KEY_CASE_CHANCE_SECRET, 1, "Relative weight for rolling a secret pet from the case.").getInt(1);
        } finally {
            // Saving in finally writes newly added defaults even if a later read throws;
            // resolveCurrencyItem is then skipped because the exception leaves the method.
            if (configuration.hasChanged()) {
                configuration.save();
            }
        }
        resolveCurrencyItem();
    }

    private static void resolveCurrencyItem() {
        // Cleared first so a reload with a bad value leaves no stale item; a null currencyItem is
        // the state the warning describes as purchases disabled.
        currencyItem = null;
        currencyMeta = 0;
        if (currencyItemRaw == null || currencyItemRaw.trim().isEmpty()) {
            FMLLog.warning("[PetHappych] economy.currencyItem is empty, currency purchases will be disabled.");
            return;
        }
        // Split after trimming: "minecraft:gold_nugget" gives two parts and meta 0,
        // "minecraft:dye:4" gives meta 4, and "minecraft:dye:x" falls back to meta 0; parts past
        // the third are ignored.
        String[] parts = currencyItemRaw.trim().split(":");
        if (parts.length < 2) {
            FMLLog.warning("[PetHappych] economy.currencyItem '%s' is not in 'modid:name' format.", currencyItemRaw);
            return;
        }
        Item item = GameRegistry.findItem(parts[0], parts[1]);
        if (item == null) {
            FMLLog.warning("[PetHappych] economy.currencyItem '%s' could not be resolved to a registered item.", currencyItemRaw);
            return;
        }
        int meta = 0;
        if (parts.length >= 3) {
            try {
                meta = Integer.parseInt(parts[2]);
            } catch (NumberFormatException ignored) {
                meta = 0;
            }
        }
        currencyItem = item;
        currencyMeta = meta;
        FMLLog.info("[PetHappych] Currency item resolved to '%s' (meta %d).", currencyItemRaw, currencyMeta);
    }

    public static int getCombatLockPotionId() {
        return combatLockPotionId;
    }

    /**
     * 0 counts as enabled; only negative ids turn the lock off.
     */
    public static boolean isCombatLockEnabled() {
        return combatLockPotionId >= 0;
    }

    public static Item getCurrencyItem() {
        return currencyItem;
    }

    public static int getCurrencyMeta() {
        return currencyMeta;
    }

    public static int getCaseCost() {
        return caseCost;
    }

    public static int getReplicaPrice() {
        return priceReplica;
    }

    public static int getRenamePrice() {
        return priceRename;
    }

    public static int getSoundPrice() {
        return priceSound;
    }

    /** Currency refund for a given tier name; any tier other than "rare" or "mythic" gets the common refund. */
    public static int getCaseRefund(String tierName) {
        // A null tier name makes both comparisons false, so it gets the common refund, as does
        // "secret".
        if ("rare".equalsIgnoreCase(tierName)) {
            return caseRefundRare;
        }
        if ("mythic".equalsIgnoreCase(tierName)) {
            return caseRefundMythic;
        }
        return caseRefundCommon;
    }

    public static int getCaseChanceCommon() {
        return caseChanceCommon;
    }

    public static int getCaseChanceRare() {
        return caseChanceRare;
    }

    public static int getCaseChanceMythic() {
        return caseChanceMythic;
    }

    public static int getCaseChanceSecret() {
        return caseChanceSecret;
    }
}

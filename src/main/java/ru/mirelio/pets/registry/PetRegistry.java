/*
 * Loads pet definitions from the server's pets folder into a static map keyed by lower-cased
 * systemName and serves lookups from it. reloadFromDisk walks each subfolder and parses its
 * profile.json with Gson into PetProfileJson. It then checks name, tier and movement, picks an
 * .obj and a .png file, and builds a PetDefinition with defaulted or clamped optional values. A
 * folder that fails a required check is logged and skipped. Optional parts such as skill, actions
 * and unlock fall back to null, to empty, or to dropped entries.
 */
package ru.mirelio.pets.registry;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import cpw.mods.fml.common.FMLLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;

import ru.mirelio.pets.action.OwnerEffectAction;
import ru.mirelio.pets.action.PetActionDefinition;
import ru.mirelio.pets.skill.PetSkill;
import ru.mirelio.pets.skill.PetSkillRegistry;

public final class PetRegistry {

    private static final Gson GSON = new Gson();
    /**
     * Keys are lower-cased systemNames, so names that differ only in case collide; only
     * reloadFromDisk fills this map.
     */
    private static final Map<String, PetDefinition> PETS = new HashMap<>();

    private PetRegistry() {
    }

    /**
     * When the root can't be resolved or created, the method returns with the previous map intact,
     * because clear runs only after both checks pass. An unlistable folder, by contrast, leaves
     * the registry empty and skips the summary log.
     */
    public static void reloadFromDisk() {
        File root = resolvePetsRoot();
        if (root == null) {
            FMLLog.warning("[PetHappych] Cannot resolve server root, pets not loaded.");
            return;
        }
        if (!root.exists() && !root.mkdirs()) {
            FMLLog.warning("[PetHappych] Failed to create pets folder at %s", root.getAbsolutePath());
            return;
        }
        PETS.clear();
        File[] petDirs = root.listFiles();
        if (petDirs == null) {
            return;
        }
        for (File petDir : petDirs) {
            if (!petDir.isDirectory()) {
                continue;
            }
            PetDefinition def = loadPetDefinition(petDir);
            if (def == null) {
                continue;
            }
            String key = def.getSystemName().toLowerCase();
            // A later folder with the same key, ignoring case, is logged and skipped, so the one
            // reached first in listFiles order stays.
            if (PETS.containsKey(key)) {
                FMLLog.warning("[PetHappych] Duplicate pet systemName '%s' in %s", key, petDir.getName());
                continue;
            }
            PETS.put(key, def);
        }
        FMLLog.info("[PetHappych] Loaded %d pets from %s", PETS.size(), root.getAbsolutePath());
    }

    /**
     * Lookup ignores case; a null or unknown name returns null.
     */
    public static PetDefinition get(String systemName) {
        if (systemName == null) {
            return null;
        }
        return PETS.get(systemName.toLowerCase());
    }

    /**
     * This is a read-only view over the live map, not a snapshot, so it reflects later reloads,
     * and callers can't add or remove through it.
     */
    public static Collection<PetDefinition> all() {
        return Collections.unmodifiableCollection(PETS.values());
    }

    /**
     * Returns null, after logging, when profile.json is absent or unparsable, or when systemName,
     * tier or movement is missing or unrecognized. A missing model or texture only logs, and the
     * definition gets a null file.
     */
    private static PetDefinition loadPetDefinition(File petDir) {
        File profile = new File(petDir, "profile.json");
        if (!profile.exists()) {
            FMLLog.warning("[PetHappych] Missing profile.json in %s", petDir.getName());
            return null;
        }
        PetProfileJson json;
        try (Reader reader = new InputStreamReader(new FileInputStream(profile), StandardCharsets.UTF_8)) {
            // Gson can return null here, for example for an empty file, so json itself is
            // null-checked below.
            json = GSON.fromJson(reader, PetProfileJson.class);
        } catch (IOException | JsonSyntaxException e) {
            FMLLog.warning("[PetHappych] Failed to parse profile.json in %s: %s", petDir.getName(), e.getMessage());
            return null;
        }
        if (json == null || json.systemName == null || json.systemName.trim().isEmpty()) {
            FMLLog.warning("[PetHappych] profile.json missing systemName in %s", petDir.getName());
            return null;
        }
        PetTier tier = PetTier.fromString(json.tier);
        if (tier == null) {
            FMLLog.warning("[PetHappych] profile.json has invalid tier in %s", petDir.getName());
            return null;
        }
        PetMovementKind movement = PetMovementKind.fromString(json.movement);
        if (movement == null) {
            FMLLog.warning("[PetHappych] profile.json has invalid movement in %s", petDir.getName());
            return null;
        }
        File modelFile = findFirstByExt(petDir, ".obj");
        File textureFile = findFirstByExt(petDir, ".png");
        if (modelFile == null) {
            FMLLog.warning("[PetHappych] Missing .obj model in %s, fallback render will be used.", petDir.getName());
        }
        if (textureFile == null) {
            FMLLog.warning("[PetHappych] Missing .png texture in %s, fallback render will be used.", petDir.getName());
        }
        // systemName is stored trimmed. The skill is kept both as a trimmed id string and as a
        // resolved PetSkill, and the raw action list travels alongside the parsed one.
        return new PetDefinition(
                json.systemName.trim(),
                tier,
                movement,
                petDir,
                modelFile,
                textureFile,
                normalizeSkillId(json.skill),
                parseSkill(json.skill, petDir),
                parseActions(json.actions, petDir),
                json.actions,
                parseCombatLockDelay(json.combatLockDespawnSeconds),
                json.secret != null && json.secret,
                PetUnlockCondition.parse(json.unlock, petDir),
                sanitizeDescription(json.description),
                resolveLifespanSeconds(json)
        );
    }

    /**
     * A missing skill becomes an empty id, so this argument is never null.
     */
    private static String normalizeSkillId(String skillId) {
        return skillId == null ? "" : skillId.trim();
    }

    /**
     * Negative values count as zero, and the sum is done in long and capped at Integer.MAX_VALUE.
     * For example, lifespanMinutes 2 and lifespanSeconds 30 give 150, and both absent give 0.
     */
    private static int resolveLifespanSeconds(PetProfileJson json) {
        int seconds = json.lifespanSeconds == null ? 0 : Math.max(0, json.lifespanSeconds);
        int minutes = json.lifespanMinutes == null ? 0 : Math.max(0, json.lifespanMinutes);
        long total = seconds + ((long) minutes * 60L);
        return (int) Math.min(total, Integer.MAX_VALUE);
    }

    /**
     * Drops null and blank entries and trims the rest; a missing list becomes an immutable empty
     * list, otherwise a new mutable list is returned.
     */
    private static List<String> sanitizeDescription(List<String> raw) {
        if (raw == null) {
            return Collections.emptyList();
        }
        List<String> lines = new ArrayList<>();
        for (String line : raw) {
            if (line == null) {
                continue;
            }
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                lines.add(trimmed);
            }
        }
        return lines;
    }

    /**
     * A blank id means no skill. An id that PetSkillRegistry doesn't know is logged and also
     * yields null, so the pet still loads.
     */
    private static PetSkill parseSkill(String skillId, File petDir) {
        if (skillId == null || skillId.trim().isEmpty()) {
            return null;
        }
        PetSkill skill = PetSkillRegistry.get(skillId);
        if (skill == null) {
            FMLLog.warning("[PetHappych] profile.json has invalid skill '%s' in %s", skillId, petDir.getName());
        }
        return skill;
    }

    /**
     * Absent means zero and negative seconds clamp to zero, e.g. -5 gives Duration.ZERO and 30
     * gives 30 seconds.
     */
    private static Duration parseCombatLockDelay(Integer rawSeconds) {
        if (rawSeconds == null) {
            return Duration.ZERO;
        }
        return Duration.of(Math.max(0, rawSeconds), ChronoUnit.SECONDS);
    }

    /**
     * Always returns a list, possibly empty; each invalid entry is dropped on its own without
     * rejecting the pet.
     */
    private static List<PetActionDefinition> parseActions(List<PetProfileActionJson> actionsJson, File petDir) {
        List<PetActionDefinition> actions = new ArrayList<>();
        if (actionsJson == null || actionsJson.isEmpty()) {
            return actions;
        }
        for (PetProfileActionJson actionJson : actionsJson) {
            PetActionDefinition action = parseAction(actionJson, petDir);
            if (action != null) {
                actions.add(action);
            }
        }
        return actions;
    }

    private static PetActionDefinition parseAction(PetProfileActionJson actionJson, File petDir) {
        if (actionJson == null || actionJson.type == null || actionJson.type.trim().isEmpty()) {
            FMLLog.warning("[PetHappych] profile.json has action without type in %s", petDir.getName());
            return null;
        }
        // owner_effect is the only type parsed, matched after trimming and ignoring case; any
        // other type is logged and dropped.
        if ("owner_effect".equalsIgnoreCase(actionJson.type.trim())) {
            return parseOwnerEffectAction(actionJson, petDir);
        }
        FMLLog.warning("[PetHappych] profile.json has unsupported action type '%s' in %s",
                actionJson.type, petDir.getName());
        return null;
    }

    private static PetActionDefinition parseOwnerEffectAction(PetProfileActionJson actionJson, File petDir) {
        Potion potion = OwnerEffectAction.resolvePotion(actionJson.effect);
        if (potion == null) {
            FMLLog.warning("[PetHappych] profile.json has invalid action effect '%s' in %s",
                    actionJson.effect, petDir.getName());
            return null;
        }
        // Defaults and floors are level 1 (minimum 1), radius 8.0 (minimum 0.5) and duration 120
        // (minimum 20). For example, level 0 becomes 1, radius 0.2 becomes 0.5 and duration 5
        // becomes 20.
        int level = actionJson.level == null ? 1 : Math.max(1, actionJson.level);
        double radius = actionJson.radius == null ? 8.0D : Math.max(0.5D, actionJson.radius);
        int duration = actionJson.duration == null ? 120 : Math.max(20, actionJson.duration);
        return new OwnerEffectAction(potion, level, radius, duration);
    }

    /**
     * Only the file name is lower-cased, so ext must be given in lower case. Returns the first
     * regular file in listFiles order that matches, or null if none matches or the directory can't
     * be listed.
     */
    private static File findFirstByExt(File dir, String ext) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        File first = null;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName().toLowerCase();
            if (name.endsWith(ext)) {
                first = file;
                break;
            }
        }
        return first;
    }

    /**
     * Returns null when func_71276_C yields no server; otherwise func_71209_f resolves "pets"
     * against it.
     */
    private static File resolvePetsRoot() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) {
            return null;
        }
        return server.func_71209_f("pets");
    }
}

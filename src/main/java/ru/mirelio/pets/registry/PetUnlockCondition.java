/*
 * Describes what unlocks a secret pet and checks it against a player through reflection. parse
 * turns an unlock block into a type, id and count, accepting only achievement or stat. isMet
 * resolves the named public StatBase field once from AchievementList or StatList and finds the
 * player's stats object. It then asks that object for a boolean for achievements, or an int
 * compared with requiredCount for stats. Finding the stats object and its query methods tries
 * fixed names first, then any method with a fitting signature, and any failure means not met.
 */
package ru.mirelio.pets.registry;

import cpw.mods.fml.common.FMLLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.stats.StatBase;

public final class PetUnlockCondition {

    private final String type;
    private final String id;
    private final int requiredCount;

    /**
     * resolvedStat caches the result of resolveStat. resolveAttempted makes the lookup run once
     * even when it fails, so a bad id is logged once and then stays unmet.
     */
    private StatBase resolvedStat;
    private boolean resolveAttempted;

    private PetUnlockCondition(String type, String id, int requiredCount) {
        this.type = type;
        this.id = id;
        this.requiredCount = requiredCount;
    }

    /**
     * Returns null without logging when the block, its type or its id is missing or blank, and an
     * unknown type is logged and also gives null. count defaults to 1, and values below 1 become
     * 1, e.g. 0 or -3 give 1.
     */
    public static PetUnlockCondition parse(PetUnlockJson json, File petDirForLogging) {
        if (json == null || json.type == null || json.type.trim().isEmpty()
                || json.id == null || json.id.trim().isEmpty()) {
            return null;
        }
        String type = json.type.trim().toLowerCase(Locale.ROOT);
        if (!"achievement".equals(type) && !"stat".equals(type)) {
            FMLLog.warning("[PetHappych] Unknown unlock type '%s' in %s", json.type, petDirForLogging.getName());
            return null;
        }
        int count = json.count == null ? 1 : Math.max(1, json.count);
        return new PetUnlockCondition(type, json.id.trim(), count);
    }

    /**
     * For achievements only the boolean answer matters and requiredCount is ignored. For stats
     * with requiredCount 10, a read value of 9 fails and 10 passes.
     */
    public boolean isMet(EntityPlayer player) {
        if (player == null) {
            return false;
        }
        StatBase stat = resolveStat();
        if (stat == null) {
            return false;
        }
        Object statsFile = resolveStatsFile(player);
        if (statsFile == null) {
            return false;
        }
        if ("achievement".equals(type)) {
            Boolean unlocked = invokeBooleanWithStat(statsFile, stat);
            return unlocked != null && unlocked;
        }
        Integer value = invokeIntWithStat(statsFile, stat);
        return value != null && value >= requiredCount;
    }

    private StatBase resolveStat() {
        if (resolveAttempted) {
            return resolvedStat;
        }
        resolveAttempted = true;
        // The type picks which class's public fields are searched; parse admits only achievement
        // or stat, so the else branch means stat.
        String holderClass = "achievement".equals(type)
                ? "net.minecraft.stats.AchievementList"
                : "net.minecraft.stats.StatList";
        try {
            Class<?> holder = Class.forName(holderClass);
            resolvedStat = findStatField(holder, id);
            if (resolvedStat == null) {
                FMLLog.warning("[PetHappych] Could not resolve %s '%s' for a secret pet unlock condition.", type, id);
            }
        } catch (Throwable t) {
            // Catching Throwable means a missing class, a linkage error or a failing field read
            // leaves the condition unmet instead of escaping to checkSecretUnlocks.
            FMLLog.warning("[PetHappych] Failed to resolve unlock condition %s:%s (%s)", type, id, t.toString());
        }
        return resolvedStat;
    }

    /**
     * Matches public fields typed StatBase or a subclass whose name equals id ignoring case,
     * reading each with get(null) as a static field; a null value moves on to the next candidate.
     */
    private static StatBase findStatField(Class<?> holder, String name) {
        for (Field field : holder.getFields()) {
            if (!StatBase.class.isAssignableFrom(field.getType())) {
                continue;
            }
            if (!field.getName().equalsIgnoreCase(name)) {
                continue;
            }
            try {
                Object value = field.get(null);
                if (value instanceof StatBase) {
                    return (StatBase) value;
                }
            } catch (IllegalAccessException ignored) {
                // Try the next candidate.
            }
        }
        return null;
    }

    /**
     * Tries getStatFile and func_147099_x first. It then tries any public no-argument method whose
     * return type name contains stat, and takes the first non-null result.
     */
    private static Object resolveStatsFile(EntityPlayer player) {
        for (String name : new String[]{"getStatFile", "func_147099_x"}) {
            try {
                Method method = player.getClass().getMethod(name);
                method.setAccessible(true);
                Object value = method.invoke(player);
                if (value != null) {
                    return value;
                }
            } catch (Exception ignored) {
                // Try the next candidate.
            }
        }
        for (Method method : player.getClass().getMethods()) {
            if (method.getParameterTypes().length == 0
                    && method.getReturnType().getName().toLowerCase(Locale.ROOT).contains("stat")) {
                try {
                    method.setAccessible(true);
                    Object value = method.invoke(player);
                    if (value != null) {
                        return value;
                    }
                } catch (Exception ignored) {
                    // Try the next candidate.
                }
            }
        }
        return null;
    }

    private static Boolean invokeBooleanWithStat(Object statsFile, StatBase stat) {
        for (String name : new String[]{"hasAchievementUnlocked", "func_150873_i"}) {
            Boolean result = tryInvoke(statsFile, name, boolean.class, stat);
            if (result != null) {
                return result;
            }
        }
        // Falls back to any public boolean method with one parameter that accepts this stat's
        // class; the first non-null answer wins.
        for (Method method : statsFile.getClass().getMethods()) {
            if (method.getReturnType() == boolean.class
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isAssignableFrom(stat.getClass())) {
                Boolean result = invokeSafely(statsFile, method, stat, Boolean.class);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private static Integer invokeIntWithStat(Object statsFile, StatBase stat) {
        for (String name : new String[]{"readStat", "func_77439_a"}) {
            Integer result = tryInvoke(statsFile, name, int.class, stat);
            if (result != null) {
                return result;
            }
        }
        // The same fallback as the boolean query, for public int methods with one parameter that
        // accepts this stat.
        for (Method method : statsFile.getClass().getMethods()) {
            if (method.getReturnType() == int.class
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isAssignableFrom(stat.getClass())) {
                Integer result = invokeSafely(statsFile, method, stat, Integer.class);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Matches only the exact return type; an unboxed result comes back boxed, and any failure
     * returns null. The named method may take a narrower type than StatBase, such as the game's
     * Achievement, so any one-argument method of that name that accepts this stat counts.
     */
    private static <T> T tryInvoke(Object target, String methodName, Class<?> returnType, StatBase stat) {
        try {
            Method method = null;
            // When several overloads with this name accept the stat, the last one in getMethods
            // order is kept.
            for (Method candidate : target.getClass().getMethods()) {
                if (candidate.getName().equals(methodName) && candidate.getParameterTypes().length == 1
                        && candidate.getParameterTypes()[0].isInstance(stat)) {
                    method = candidate;
                }
            }
            // A match with any other return type, such as Integer instead of int, is rejected.
            if (method == null || method.getReturnType() != returnType) {
                return null;
            }
            method.setAccessible(true);
            return (T) method.invoke(target, stat);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Checks the runtime type of the result instead of the declared return type, so a boxed
     * Boolean or Integer passes and anything else gives null.
     */
    private static <T> T invokeSafely(Object target, Method method, StatBase stat, Class<T> boxType) {
        try {
            method.setAccessible(true);
            Object result = method.invoke(target, stat);
            return boxType.isInstance(result) ? boxType.cast(result) : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getRequiredCount() {
        return requiredCount;
    }
}

/*
 * Plays each loaded pet's chosen .ogg file from the game directory's pets/sound folder as a
 * positioned sound source that follows the pet. tickLoadedPets takes the current loaded entities
 * and runs tickPet on each pet. tickPet keeps one ActiveSound per pet id in the static ACTIVE map,
 * and entries for pets no longer in the list are stopped and removed. The sound system object is
 * fetched from the client's sound handler by reflection on every use. Its methods are called by
 * name through invokeIfPresent or invokeForResult, so a missing method or any failure makes that
 * call do nothing.
 */
package ru.mirelio.pets.client.sound;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.entity.PetEntity;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public final class PetAmbientSoundController {
    /**
     * Ticks to wait after a play attempt before trying again while the source is not reported as
     * playing.
     */
    private static final int PLAY_RETRY_TICKS = 5;
    private static final float SOUND_DISTANCE = 20.0F;
    private static final int ATTENUATION_LINEAR = 2;
    /**
     * Per-pet source state keyed by entity id, shared by all the static methods here.
     */
    private static final Map<Integer, ActiveSound> ACTIVE = new HashMap<Integer, ActiveSound>();

    private PetAmbientSoundController() {
    }

    public static void tickLoadedPets(Iterable<?> loadedEntities) {
        Set<Integer> aliveIds = new HashSet<Integer>();
        for (Object object : loadedEntities) {
            if (!(object instanceof PetEntity)) {
                continue;
            }
            PetEntity pet = (PetEntity) object;
            // Every pet in the list counts as alive even when its sound setting is empty, so the
            // cleanup below catches only pets that left the list.
            aliveIds.add(pet.func_145782_y());
            tickPet(pet);
        }

        // Stop sounds of pets that are no longer loaded
        Set<Integer> stale = new HashSet<Integer>(ACTIVE.keySet());
        stale.removeAll(aliveIds);
        for (Integer entityId : stale) {
            stop(entityId);
        }
    }

    private static void tickPet(PetEntity pet) {
        String sound = normalizeSound(pet.getSound());
        if (sound.isEmpty()) {
            // An empty setting stops and forgets any current source for this pet; a missing file
            // below does the same.
            stop(pet.func_145782_y());
            return;
        }

        // The normalized name is resolved under pets/sound in the game directory; isFile rejects
        // folders and missing files.
        File soundFile = resolveClientSound(sound);
        if (!soundFile.isFile()) {
            stop(pet.func_145782_y());
            return;
        }

        ActiveSound active = ACTIVE.get(pet.func_145782_y());
        // A fresh entry has an empty soundFileName, so the check below always replaces it with one
        // that records the name.
        if (active == null) {
            active = new ActiveSound(pet.func_145782_y());
            ACTIVE.put(pet.func_145782_y(), active);
        }

        // A change in the pet's sound (ignoring case) tears down the old source and starts a new
        // entry with nextRetryTick 0, so the new file can play at once.
        if (!sound.equalsIgnoreCase(active.soundFileName)) {
            stop(pet.func_145782_y());
            active = new ActiveSound(pet.func_145782_y());
            active.soundFileName = sound;
            ACTIVE.put(pet.func_145782_y(), active);
        }

        // The position is pushed on every tick, even while the sound is playing.
        updatePosition(active, pet);
        if (isPlaying(active)) {
            return;
        }
        // A play attempt when pet.field_70173_aa is 100 sets nextRetryTick to 105; if the source
        // still isn't reported as playing, no new attempt happens until the counter reaches 105.
        if (pet.field_70173_aa < active.nextRetryTick) {
            return;
        }

        play(active, pet, soundFile);
        active.nextRetryTick = pet.field_70173_aa + PLAY_RETRY_TICKS;
    }

    private static void play(ActiveSound active, PetEntity pet, File soundFile) {
        Object soundSystem = resolveSoundSystem();
        if (soundSystem == null) {
            return;
        }

        try {
            // The same id is stopped and removed first, so the new source never clashes with an
            // earlier one under this pet's id.
            invokeIfPresent(soundSystem, "stop", new Class[]{String.class}, active.sourceId);
            invokeIfPresent(soundSystem, "removeSource", new Class[]{String.class}, active.sourceId);

            // Both creation calls below take the same arguments: the file URL and name, the pet's
            // position as floats, ATTENUATION_LINEAR and SOUND_DISTANCE.
            URL url = soundFile.toURI().toURL();
            // Fall back to a regular source if a streaming one can't be created
            if (!invokeIfPresent(soundSystem,
                    "newStreamingSource",
                    new Class[]{boolean.class, String.class, URL.class, String.class, boolean.class, float.class, float.class, float.class, int.class, float.class},
                    false,
                    active.sourceId,
                    url,
                    soundFile.getName(),
                    true,
                    (float) pet.field_70165_t,
                    (float) pet.field_70163_u,
                    (float) pet.field_70161_v,
                    ATTENUATION_LINEAR,
                    SOUND_DISTANCE)) {
                invokeIfPresent(soundSystem,
                        "newSource",
                        new Class[]{boolean.class, String.class, URL.class, String.class, boolean.class, float.class, float.class, float.class, int.class, float.class},
                        false,
                        active.sourceId,
                        url,
                        soundFile.getName(),
                        true,
                        (float) pet.field_70165_t,
                        (float) pet.field_70163_u,
                        (float) pet.field_70161_v,
                        ATTENUATION_LINEAR,
                        SOUND_DISTANCE);
            }

            // Exceptions anywhere in this block, including from building the URL, are swallowed;
            // the caller still advances nextRetryTick, so the next attempt comes PLAY_RETRY_TICKS
            // later.
            invokeIfPresent(soundSystem, "play", new Class[]{String.class}, active.sourceId);
        } catch (Exception ignored) {
        }
    }

    private static void updatePosition(ActiveSound active, PetEntity pet) {
        Object soundSystem = resolveSoundSystem();
        if (soundSystem == null) {
            return;
        }
        invokeIfPresent(soundSystem, "setPosition", new Class[]{String.class, float.class, float.class, float.class},
                active.sourceId,
                (float) pet.field_70165_t,
                (float) pet.field_70163_u,
                (float) pet.field_70161_v);
    }

    private static void stop(int entityId) {
        // The map entry is removed first, so the pet is forgotten even when no sound system can be
        // found.
        ActiveSound active = ACTIVE.remove(entityId);
        if (active == null) {
            return;
        }
        Object soundSystem = resolveSoundSystem();
        if (soundSystem == null) {
            return;
        }
        invokeIfPresent(soundSystem, "stop", new Class[]{String.class}, active.sourceId);
        invokeIfPresent(soundSystem, "removeSource", new Class[]{String.class}, active.sourceId);
    }

    private static boolean isPlaying(ActiveSound active) {
        Object soundSystem = resolveSoundSystem();
        if (soundSystem == null) {
            return false;
        }
        Object value = invokeForResult(soundSystem, "playing", new Class[]{String.class}, active.sourceId);
        // A failed or missing query yields null, which counts as not playing, so tickPet keeps
        // retrying every PLAY_RETRY_TICKS.
        return value instanceof Boolean && (Boolean) value;
    }

    private static File resolveClientSound(String sound) {
        return new File(new File(new File(Minecraft.func_71410_x().field_71412_D, "pets"), "sound"), sound);
    }

    /**
     * Trims, turns null or blank into "", and adds ".ogg" when it is absent: " bark " becomes
     * "bark.ogg", while "Bark.OGG" stays as it is.
     */
    private static String normalizeSound(String sound) {
        if (sound == null) {
            return "";
        }
        String normalized = sound.trim();
        if (normalized.isEmpty()) {
            return "";
        }
        if (!normalized.toLowerCase(Locale.ROOT).endsWith(".ogg")) {
            normalized = normalized + ".ogg";
        }
        return normalized;
    }

    private static Object resolveSoundSystem() {
        try {
            Object soundHandler = Minecraft.func_71410_x().func_147118_V();
            // Each step tries two field names in order; a null at either step, or any throwable,
            // gives null, and every caller then skips its work.
            Object soundManager = readField(soundHandler, "sndManager", "field_147694_f");
            if (soundManager == null) {
                return null;
            }
            return readField(soundManager, "sndSystem", "field_148620_e");
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object readField(Object target, String... names) {
        if (target == null) {
            return null;
        }
        // Only fields declared on the object's own runtime class are searched, not those of its
        // superclasses.
        Class<?> type = target.getClass();
        for (String name : names) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception ignored) {
            }
        }

        // None of the names matched: take any field holding a sound system instance
        for (Field field : type.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object value = field.get(target);
                if (value == null) {
                    continue;
                }
                // Matching uses the value's lowercased class name, so the first non-null field
                // whose class name contains "soundsystem" wins, in whatever order
                // getDeclaredFields returns them.
                if (value.getClass().getName().toLowerCase(Locale.ROOT).contains("soundsystem")) {
                    return value;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static boolean invokeIfPresent(Object target, String methodName, Class[] parameterTypes, Object... args) {
        try {
            // getMethod finds only public methods, including inherited ones, and needs the exact
            // parameter types; invoke unboxes the boxed float and int arguments to match
            // float.class and int.class.
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            method.invoke(target, args);
            // True means the method was found and returned normally; a missing method, mismatched
            // arguments or an exception thrown inside all give false.
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static Object invokeForResult(Object target, String methodName, Class[] parameterTypes, Object... args) {
        try {
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // Returns whatever the method returned, or null on any failure, so callers must check
            // the type.
            return method.invoke(target, args);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Source id, retry tick and current file name for one pet's sound.
     */
    private static final class ActiveSound {
        private final String sourceId;
        private int nextRetryTick = 0;
        private String soundFileName = "";

        private ActiveSound(int entityId) {
            // The id is unique per entity id; entity 42 uses "petmod_entity_sound_42", so play
            // reusing it replaces that pet's earlier source.
            this.sourceId = "petmod_entity_sound_" + entityId;
        }
    }
}

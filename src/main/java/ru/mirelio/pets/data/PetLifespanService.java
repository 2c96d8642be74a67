/*
 * Keeps, per owner UUID string, a map from lower-cased pet id to an absolute deadline in epoch
 * milliseconds. ensureLoaded loads the map lazily from the current save root; start, remove and
 * processExpiries change it, and save writes it back after each change. reset forces the next call
 * to reload. Every public method is synchronized on the class, and all but reset return early
 * while no save root is available.
 */
package ru.mirelio.pets.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import cpw.mods.fml.common.FMLLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.common.DimensionManager;

import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetRegistry;

/**
 * Tracks the real-world time left on time-limited pets and removes an expired
 * pet from the owner's collection. Every mutation persists immediately to a
 * small world-local JSON file.
 */
public final class PetLifespanService {
    private static final String FILE_NAME = "pethappych_lifespans.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The full generic type lets Gson rebuild the nested maps with Long deadlines.
     */
    private static final Type TYPE = new TypeToken<Map<String, Map<String, Long>>>() {}.getType();

    private static Map<String, Map<String, Long>> data;
    private static File file;

    private PetLifespanService() {}

    /**
     * Drops the cached expiries and file so the next access reloads them
     * from the current save.
     */
    public static synchronized void reset() {
        data = null;
        file = null;
    }

    private static synchronized void ensureLoaded() {
        // Once loaded, data is reused until reset; with no save root it stays null, and every
        // caller bails out.
        if (data != null) return;

        File root = DimensionManager.getCurrentSaveRootDirectory();
        if (root == null) return;

        file = new File(root, FILE_NAME);
        Map<String, Map<String, Long>> loaded = null;

        if (file.isFile()) {
            Reader reader = null;
            try {
                reader = new FileReader(file);
                loaded = GSON.fromJson(reader, TYPE);
            } catch (Exception error) {
                FMLLog.warning("[PetHappych] Failed to read %s: %s", FILE_NAME, error.toString());
            } finally {
                closeQuietly(reader);
            }
        }

        // A missing, unreadable or empty file yields an empty map, which the next save writes over
        // the old file.
        data = loaded != null ? loaded : new HashMap<String, Map<String, Long>>();
    }

    private static synchronized void save() {
        if (data == null || file == null) return;

        // Writes to a sibling .tmp file and closes it, then deletes the original and renames the
        // temp into place, so the JSON is complete before it replaces the old file; nulling writer
        // keeps the finally block from closing it again.
        File temp = new File(file.getParentFile(), FILE_NAME + ".tmp");
        Writer writer = null;
        try {
            writer = new FileWriter(temp);
            GSON.toJson(data, TYPE, writer);
            writer.flush();
            closeQuietly(writer);
            writer = null;

            // A failed delete only logs; the rename is still tried, and if it fails the new JSON
            // stays in the .tmp file while the map in memory remains current.
            if (file.exists() && !file.delete()) {
                FMLLog.warning("[PetHappych] Could not replace %s", FILE_NAME);
            }
            if (!temp.renameTo(file)) {
                FMLLog.warning("[PetHappych] Could not rename temp lifespan file");
            }
        } catch (Exception error) {
            FMLLog.warning("[PetHappych] Failed to write %s: %s", FILE_NAME, error.toString());
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Starts or refreshes one owner/pet countdown, or deletes it when the
     * pet has no positive configured lifespan.
     */
    public static synchronized void start(EntityPlayer player, String petId) {
        if (player == null || petId == null) return;
        ensureLoaded();
        if (data == null) return;

        PetDefinition pet = PetRegistry.get(petId);
        // An unregistered pet counts as 0 seconds, so start removes any countdown it has.
        int seconds = pet == null ? 0 : pet.getLifespanSeconds();
        String owner = player.func_110124_au().toString();
        String id = petId.toLowerCase();

        if (seconds <= 0) {
            Map<String, Long> pets = data.get(owner);
            if (pets != null && pets.remove(id) != null) {
                if (pets.isEmpty()) data.remove(owner);
                save();
            }
            return;
        }

        Map<String, Long> pets = data.get(owner);
        if (pets == null) {
            pets = new HashMap<>();
            data.put(owner, pets);
        }
        // The long multiply avoids int overflow: 3600 seconds with now = 1,000,000 gives a
        // deadline of 4,600,000. Calling start again restarts the countdown rather than extending
        // it.
        pets.put(id, System.currentTimeMillis() + seconds * 1000L);
        save();
    }

    public static synchronized void remove(EntityPlayer player, String petId) {
        if (player == null || petId == null) return;
        ensureLoaded();
        if (data == null) return;

        Map<String, Long> pets = data.get(player.func_110124_au().toString());
        // Ids are lower-cased as start stores them, so removal ignores case; nothing is saved when
        // there was no entry.
        if (pets != null && pets.remove(petId.toLowerCase()) != null) {
            if (pets.isEmpty()) data.remove(player.func_110124_au().toString());
            save();
        }
    }

    /**
     * Returns the persisted countdown for one owner/pet pair, or a negative
     * value when the pet has no active time limit.
     */
    public static synchronized long getRemainingMillis(EntityPlayer player, String petId, long now) {
        if (player == null || petId == null) return -1L;
        ensureLoaded();
        if (data == null) return -1L;

        Map<String, Long> pets = data.get(player.func_110124_au().toString());
        if (pets == null) return -1L;
        Long end = pets.get(petId.toLowerCase());
        // A passed deadline clamps to 0: with end 5000, now 7000 returns 0 and now 2000 returns
        // 3000, so 0 means expired but not yet processed.
        return end == null ? -1L : Math.max(0L, end - now);
    }

    /**
     * Compares persisted deadlines with the server clock. Every expired pet
     * is removed from the owner's collection; an expired active pet is also recalled.
     */
    public static synchronized void processExpiries(EntityPlayer player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        ensureLoaded();
        if (data == null) return;

        String ownerKey = player.func_110124_au().toString();
        Map<String, Long> pets = data.get(ownerKey);
        if (pets == null || pets.isEmpty()) return;

        long now = System.currentTimeMillis();
        // Expired ids are collected first and removed afterwards, because removing from the map
        // while iterating its entry set would throw ConcurrentModificationException; a deadline
        // equal to now counts as expired.
        List<String> expired = new ArrayList<>();
        for (Map.Entry<String, Long> entry : pets.entrySet()) {
            if (entry.getValue() != null && now >= entry.getValue()) expired.add(entry.getKey());
        }
        if (expired.isEmpty()) return;

        PetOwnerRecord record = PetOwnership.of(player);
        String active = PetSummonService.getActivePetId(player);
        for (String petId : expired) {
            pets.remove(petId);
            record.removePet(petId);
            // The active id may differ in case from the stored lower-case key, hence
            // equalsIgnoreCase before recalling.
            if (petId.equalsIgnoreCase(active)) PetSummonService.recall(player);
            player.func_145747_a(new ChatComponentText("Время питомца истекло — он покинул вас: " + petId));
        }
        if (pets.isEmpty()) data.remove(ownerKey);
        save();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}

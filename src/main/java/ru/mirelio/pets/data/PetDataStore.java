/*
 * Keeps every player's pet record in one map keyed by player UUID, saved as world data under NAME.
 * get finds or registers the store in the map storage of the dimension 0 world. getOrCreate and
 * peek hand out records with their store back-reference set, so edits to a record can flag this
 * store. func_76184_a and func_76187_b convert the map to and from an Owners list of compounds.
 */
package ru.mirelio.pets.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;

public class PetDataStore extends WorldSavedData {
    public static final String NAME = "pethappych_pets";

    private final Map<UUID, PetOwnerRecord> owners = new HashMap<>();

    public PetDataStore(String name) {
        super(name);
    }

    public static PetDataStore get() {
        // Returns null while there is no server or no dimension 0 storage, so callers must handle
        // a missing store.
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) {
            return null;
        }
        WorldServer overworld = server.func_71218_a(0);
        if (overworld == null || overworld.field_72988_C == null) {
            return null;
        }

        MapStorage storage = overworld.field_72988_C;
        PetDataStore store = (PetDataStore) storage.func_75742_a(PetDataStore.class, NAME);
        // The first call on a world registers a new empty store under NAME, so later lookups find
        // it instead of creating another.
        if (store == null) {
            store = new PetDataStore(NAME);
            storage.func_75745_a(NAME, store);
        }
        return store;
    }

    public PetOwnerRecord getOrCreate(UUID playerId) {
        PetOwnerRecord record = owners.get(playerId);
        if (record == null) {
            record = new PetOwnerRecord();
            owners.put(playerId, record);
        }
        // Set on every call, not only on creation, so any returned record carries the
        // back-reference it needs to mark this store changed.
        record.store = this;
        return record;
    }

    /** @return the existing record for the player, or null. Never creates one. */
    public PetOwnerRecord peek(UUID playerId) {
        PetOwnerRecord record = owners.get(playerId);
        if (record != null) {
            record.store = this;
        }
        return record;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Entries whose UUID string is empty or unparsable are skipped; if two entries share a
        // UUID, the later one replaces the earlier. Type 10 selects compound entries.
        owners.clear();
        NBTTagList list = nbt.func_150295_c("Owners", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            String uuidStr = entry.func_74779_i("UUID");
            if (uuidStr == null || uuidStr.isEmpty()) {
                continue;
            }
            try {
                PetOwnerRecord record = new PetOwnerRecord();
                record.store = this;
                record.readFromNBT(entry);
                owners.put(UUID.fromString(uuidStr), record);
            } catch (IllegalArgumentException ignored) {
                // Skip a malformed UUID entry rather than failing the whole load.
            }
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<UUID, PetOwnerRecord> entry : owners.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("UUID", entry.getKey().toString());
            entry.getValue().writeToNBT(tag);
            list.func_74742_a(tag);
        }
        nbt.func_74782_a("Owners", list);
    }
}

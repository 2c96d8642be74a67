/*
 * Holds one player's owned pet ids and per-pet customizations, both keyed by lower-cased id, so
 * every lookup ignores case. Mutators call dirty, which flags the PetDataStore held in store, so
 * changes are saved with it. Quotes pass through PetTextModeration.filterQuotes with the tier
 * limit both when set and when loaded. writeToNBT and readFromNBT convert the record to and from a
 * Pets list and a PetData compound.
 */
package ru.mirelio.pets.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import ru.mirelio.pets.moderation.PetTextModeration;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetRegistry;

public class PetOwnerRecord {
    /**
     * Linked collections keep insertion order, so getPets and the saved Pets list give pets in the
     * order they were added.
     */
    private final Set<String> pets = new LinkedHashSet<>();
    private final Map<String, PetCustomization> customizations = new LinkedHashMap<>();
    /**
     * Set by PetDataStore when it hands out or loads the record; until then dirty does nothing.
     */
    transient PetDataStore store;

    private void dirty() {
        if (store != null) {
            store.func_76185_a();
        }
    }

    private static String key(String systemName) {
        // Lower-casing makes "Fox" and "fox" the same entry.
        return systemName == null ? "" : systemName.toLowerCase();
    }

    public boolean hasPet(String systemName) {
        return systemName != null && pets.contains(key(systemName));
    }

    public boolean addPet(String systemName) {
        if (systemName == null) return false;
        // Returns false and skips dirty when the pet is already owned, ignoring case.
        boolean added = pets.add(key(systemName));
        if (added) dirty();
        return added;
    }

    public boolean removePet(String systemName) {
        if (systemName == null) return false;
        boolean removed = pets.remove(key(systemName));
        if (removed) dirty();
        return removed;
    }

    public Set<String> getPets() {
        // A read-only view: callers cannot change it, but it reflects later adds and removes.
        return Collections.unmodifiableSet(pets);
    }

    public PetCustomization getCustomization(String systemName) {
        if (systemName == null) return null;
        // Customization is independent of ownership: it can exist for a pet not in pets, and
        // removePet leaves it in place.
        return customizations.get(key(systemName));
    }

    private PetCustomization getOrCreateCustomization(String systemName) {
        String k = key(systemName);
        PetCustomization c = customizations.get(k);
        if (c == null) {
            c = new PetCustomization();
            customizations.put(k, c);
        }
        return c;
    }

    public void setCustomization(String systemName, String name, List<String> quotes, String sound) {
        if (systemName == null) return;
        PetCustomization c = getOrCreateCustomization(systemName);
        // A null name or sound is stored as empty; quotes are replaced, not appended, with what
        // filterQuotes returns for the pet's tier limit.
        c.name = name == null ? "" : name;
        c.quotes.clear();
        c.quotes.addAll(PetTextModeration.filterQuotes(quotes, resolveQuoteLimit(systemName)));
        c.sound = sound == null ? "" : sound;
        dirty();
    }

    public void setCustomization(String systemName, String name, List<String> quotes) {
        PetCustomization existing = getCustomization(systemName);
        // Keeps the stored sound, or empty when there is no customization yet.
        setCustomization(systemName, name, quotes, existing == null ? "" : existing.sound);
    }

    public boolean isReplicaUnlocked(String systemName) {
        PetCustomization c = getCustomization(systemName);
        return c != null && c.replicaUnlocked;
    }

    public boolean isSoundUnlocked(String systemName) {
        PetCustomization c = getCustomization(systemName);
        return c != null && c.soundUnlocked;
    }

    public void unlockReplica(String systemName) {
        // Creates the customization entry if needed; this class has no method that clears either
        // unlock flag.
        getOrCreateCustomization(systemName).replicaUnlocked = true;
        dirty();
    }

    public void unlockSound(String systemName) {
        getOrCreateCustomization(systemName).soundUnlocked = true;
        dirty();
    }

    /**
     * The per-skill persistent state compound for a pet, stored under the
     * pet's customization. With create set, missing data is created and the
     * record is marked dirty.
     */
    public NBTTagCompound getSkillData(String systemName, boolean create) {
        if (systemName == null) return null;
        PetCustomization c = create ? getOrCreateCustomization(systemName) : getCustomization(systemName);
        if (c == null) return null;
        if (c.skillData == null) {
            if (!create) return null;
            c.skillData = new NBTTagCompound();
        }
        // With create set, the record is marked dirty even when the data already existed, so edits
        // the caller makes to the returned compound are saved; without it nothing is created or
        // flagged.
        if (create) dirty();
        return c.skillData;
    }

    /** Resolves the persistent quote ceiling for a registered pet definition. */
    private int resolveQuoteLimit(String systemName) {
        PetDefinition definition = PetRegistry.get(systemName);
        // An unregistered pet gets Integer.MAX_VALUE, so its quote count has no tier limit.
        return definition == null ? Integer.MAX_VALUE : definition.getTier().getMaxQuotes();
    }

    public void writeToNBT(NBTTagCompound nbt) {
        NBTTagList petsList = new NBTTagList();
        for (String pet : pets) {
            petsList.func_74742_a(new NBTTagString(pet));
        }
        nbt.func_74782_a("Pets", petsList);

        NBTTagCompound customNbt = new NBTTagCompound();
        for (Map.Entry<String, PetCustomization> entry : customizations.entrySet()) {
            PetCustomization c = entry.getValue();
            NBTTagCompound cNbt = new NBTTagCompound();
            // Empty name and sound are left out and read back as the empty defaults; empty skill
            // data is also omitted, while the quote list and both unlock flags are always written.
            if (c.name != null && !c.name.isEmpty()) {
                cNbt.func_74778_a("Name", c.name);
            }
            NBTTagList quotes = new NBTTagList();
            for (String q : c.quotes) {
                quotes.func_74742_a(new NBTTagString(q));
            }
            cNbt.func_74782_a("Quotes", quotes);
            if (c.sound != null && !c.sound.isEmpty()) {
                cNbt.func_74778_a("Sound", c.sound);
            }
            cNbt.func_74757_a("ReplicaUnlocked", c.replicaUnlocked);
            cNbt.func_74757_a("SoundUnlocked", c.soundUnlocked);
            if (c.skillData != null && !c.skillData.func_82582_d()) {
                cNbt.func_74782_a("SkillData", c.skillData.func_74737_b());
            }
            customNbt.func_74782_a(entry.getKey(), cNbt);
        }
        nbt.func_74782_a("PetData", customNbt);
    }

    public void readFromNBT(NBTTagCompound nbt) {
        // Clearing first makes a reread replace the record instead of merging into it; type 8
        // selects string entries.
        pets.clear();
        customizations.clear();

        NBTTagList petsList = nbt.func_150295_c("Pets", 8);
        for (int i = 0; i < petsList.func_74745_c(); i++) {
            String p = petsList.func_150307_f(i);
            if (p != null && !p.isEmpty()) {
                pets.add(p.toLowerCase());
            }
        }

        NBTTagCompound customNbt = nbt.func_74775_l("PetData");
        for (Object keyObj : customNbt.func_150296_c()) {
            String k = String.valueOf(keyObj);
            NBTTagCompound cNbt = customNbt.func_74775_l(k);
            PetCustomization c = new PetCustomization();
            if (cNbt.func_74764_b("Name")) {
                c.name = cNbt.func_74779_i("Name");
            }
            if (cNbt.func_74764_b("Quotes")) {
                NBTTagList quotes = cNbt.func_150295_c("Quotes", 8);
                List<String> loaded = new ArrayList<>();
                for (int i = 0; i < quotes.func_74745_c(); i++) {
                    String q = quotes.func_150307_f(i);
                    if (q != null && !q.isEmpty()) {
                        loaded.add(q);
                    }
                }
                // Quotes are filtered again on load, so lowering a tier's quote limit trims saved
                // quotes the next time the record is read.
                c.quotes.addAll(PetTextModeration.filterQuotes(loaded, resolveQuoteLimit(k)));
            }
            if (cNbt.func_74764_b("Sound")) {
                c.sound = cNbt.func_74779_i("Sound");
            }
            c.replicaUnlocked = cNbt.func_74767_n("ReplicaUnlocked");
            c.soundUnlocked = cNbt.func_74767_n("SoundUnlocked");
            if (cNbt.func_74764_b("SkillData")) {
                c.skillData = (NBTTagCompound) cNbt.func_74775_l("SkillData").func_74737_b();
            }
            // Keys are lower-cased on load, so data written with other casing still matches key().
            customizations.put(k.toLowerCase(), c);
        }
    }
}

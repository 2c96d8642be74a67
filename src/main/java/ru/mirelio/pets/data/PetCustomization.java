/*
 * Holds one pet's player-set name, quotes and sound, the two paid unlock flags and free-form skill
 * data; the fields are public and PetOwnerRecord edits them in place.
 */
package ru.mirelio.pets.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;

public class PetCustomization {
    public String name = "";
    public final List<String> quotes = new ArrayList<>();
    public String sound = "";
    public boolean replicaUnlocked = false;
    public boolean soundUnlocked = false;
    /** Per-skill persistent state. */
    public NBTTagCompound skillData = new NBTTagCompound();

    /**
     * Quotes go into the copy's own list, and a null skillData becomes an empty compound, so the
     * copy never has null skill data.
     */
    public PetCustomization copy() {
        PetCustomization c = new PetCustomization();
        c.name = this.name;
        c.quotes.addAll(this.quotes);
        c.sound = this.sound;
        c.replicaUnlocked = this.replicaUnlocked;
        c.soundUnlocked = this.soundUnlocked;
        c.skillData = this.skillData == null ? new NBTTagCompound() : (NBTTagCompound) this.skillData.func_74737_b();
        return c;
    }
}

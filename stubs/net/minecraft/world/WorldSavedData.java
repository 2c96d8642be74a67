// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

/** Data saved with the world under a name; written only when marked dirty. */
public abstract class WorldSavedData {
    /** the name it is stored under */
    public final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.field_76190_i = name;
    }

    /** readFromNBT */
    public abstract void func_76184_a(NBTTagCompound nbt);

    /** writeToNBT */
    public abstract void func_76187_b(NBTTagCompound nbt);

    /** markDirty */
    public void func_76185_a() {
        dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}

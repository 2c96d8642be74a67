// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTBase {
    private float value;

    public NBTTagFloat(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public byte getId() {
        return 5;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagFloat(value);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    void read(DataInput in) throws IOException {
        value = in.readFloat();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagFloat && ((NBTTagFloat) o).value == value;
    }

    @Override
    public int hashCode() {
        return 5 * 31 + Double.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        // The game's class adds an f suffix here. This stub prints only the bare number.
        return String.valueOf(value);
    }
}

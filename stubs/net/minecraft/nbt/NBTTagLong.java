// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTBase {
    private long value;

    public NBTTagLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public byte getId() {
        return 4;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagLong(value);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    void read(DataInput in) throws IOException {
        value = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagLong && ((NBTTagLong) o).value == value;
    }

    @Override
    public int hashCode() {
        return 4 * 31 + Double.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        // The game's class adds an L suffix here. This stub prints only the bare number.
        return String.valueOf(value);
    }
}

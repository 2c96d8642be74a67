// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTBase {
    private short value;

    public NBTTagShort(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    @Override
    public byte getId() {
        return 2;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagShort(value);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    @Override
    void read(DataInput in) throws IOException {
        value = in.readShort();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagShort && ((NBTTagShort) o).value == value;
    }

    @Override
    public int hashCode() {
        return 2 * 31 + Double.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        // The game's class adds an s suffix here. This stub prints only the bare number.
        return String.valueOf(value);
    }
}

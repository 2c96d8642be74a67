// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByte extends NBTBase {
    private byte value;

    public NBTTagByte(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    @Override
    public byte getId() {
        return 1;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagByte(value);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    void read(DataInput in) throws IOException {
        value = in.readByte();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagByte && ((NBTTagByte) o).value == value;
    }

    @Override
    public int hashCode() {
        return 1 * 31 + Double.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        // The game's class adds a b suffix here. This stub prints only the bare number.
        return String.valueOf(value);
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTBase {
    private double value;

    public NBTTagDouble(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public byte getId() {
        return 6;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagDouble(value);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    void read(DataInput in) throws IOException {
        value = in.readDouble();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagDouble && ((NBTTagDouble) o).value == value;
    }

    @Override
    public int hashCode() {
        return 6 * 31 + Double.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        // The game's class adds a d suffix here. This stub prints only the bare number.
        return String.valueOf(value);
    }
}

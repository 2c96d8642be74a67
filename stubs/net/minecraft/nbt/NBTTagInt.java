// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagInt extends NBTBase {
    private int value;

    public NBTTagInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public byte getId() {
        return 3;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagInt(value);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    void read(DataInput in) throws IOException {
        // Only the four bytes are read here. The game's read also takes a depth and a size
        // tracker.
        value = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagInt && ((NBTTagInt) o).value == value;
    }

    @Override
    public int hashCode() {
        return 3 * 31 + Double.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String value;

    public NBTTagString(String value) {
        // A null value becomes an empty string here, while the game's constructor throws on null.
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagString(value);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    void read(DataInput in) throws IOException {
        value = in.readUTF();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagString && ((NBTTagString) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return '"' + value + '"';
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type; a tag of another type is not added. */
public class NBTTagList extends NBTBase {
    private final List<NBTBase> tags = new ArrayList<NBTBase>();
    private byte tagType = 0;

    @Override
    public byte getId() {
        return 9;
    }

    /** Type id of the entries, 0 while the list is empty. */
    public int getTagType() {
        return tagType;
    }

    /** Appends a tag. */
    public void func_74742_a(NBTBase tag) {
        if (tag == null) {
            return;
        }
        if (tags.isEmpty()) {
            tagType = tag.getId();
        } else if (tag.getId() != tagType) {
            System.err.println("[NBT] Refused a tag of type " + tag.getId() + " in a list of type " + tagType);
            return;
        }
        tags.add(tag);
    }

    /** Number of entries. */
    public int func_74745_c() {
        return tags.size();
    }

    public NBTBase get(int index) {
        return index >= 0 && index < tags.size() ? tags.get(index) : null;
    }

    /** Compound at index, or an empty compound when out of range or not a compound. */
    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = get(index);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** String at index, or "" when out of range or not a string. */
    public String func_150307_f(int index) {
        NBTBase tag = get(index);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).getValue() : "";
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : tags) {
            copy.func_74742_a(tag.func_74737_b());
        }
        copy.tagType = tagType;
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(tags.isEmpty() ? 0 : tagType);
        out.writeInt(tags.size());
        for (NBTBase tag : tags) {
            tag.write(out);
        }
    }

    @Override
    void read(DataInput in) throws IOException {
        tags.clear();
        tagType = in.readByte();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            NBTBase tag = NBTBase.create(tagType);
            tag.read(in);
            tags.add(tag);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && ((NBTTagList) o).tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}

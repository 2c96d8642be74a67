// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named tags. Getters give a default (0, false, "", an empty compound or list) when the key is
 * missing or holds another type.
 */
public class NBTTagCompound extends NBTBase {
    /**
     * Entries keep the order they were put in here. The game's class uses a HashMap, so its
     * iteration order and write order are unspecified.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<String, NBTBase>();

    @Override
    public byte getId() {
        return 10;
    }

    /** Key set. */
    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    /** True when no tags are stored. */
    public boolean func_82582_d() {
        return tags.isEmpty();
    }

    /** hasKey */
    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /** setTag */
    public void func_74782_a(String key, NBTBase tag) {
        if (tag != null) {
            tags.put(key, tag);
        }
    }

    /** setString */
    public void func_74778_a(String key, String value) {
        tags.put(key, new NBTTagString(value));
    }

    /** getString */
    public String func_74779_i(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).getValue() : "";
    }

    /** setBoolean, stored as a byte */
    public void func_74757_a(String key, boolean value) {
        tags.put(key, new NBTTagByte((byte) (value ? 1 : 0)));
    }

    /** getBoolean */
    public boolean func_74767_n(String key) {
        return getByte(key) != 0;
    }

    /** setInteger */
    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTTagInt(value));
    }

    /** getInteger; any stored whole number is accepted */
    public int func_74762_e(String key) {
        // Only int, short and byte tags are read here. The game's getInteger converts any numeric
        // tag, long, float and double included, where this stub returns 0.
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagInt) return ((NBTTagInt) tag).getValue();
        if (tag instanceof NBTTagShort) return ((NBTTagShort) tag).getValue();
        if (tag instanceof NBTTagByte) return ((NBTTagByte) tag).getValue();
        return 0;
    }

    public void setByte(String key, byte value) {
        tags.put(key, new NBTTagByte(value));
    }

    public byte getByte(String key) {
        // This getter and the later numeric getters accept only the types they list. The game's
        // versions convert any numeric tag instead of returning 0.
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagByte ? ((NBTTagByte) tag).getValue() : 0;
    }

    public void setShort(String key, short value) {
        tags.put(key, new NBTTagShort(value));
    }

    public short getShort(String key) {
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagShort) return ((NBTTagShort) tag).getValue();
        if (tag instanceof NBTTagByte) return ((NBTTagByte) tag).getValue();
        return 0;
    }

    public void setLong(String key, long value) {
        tags.put(key, new NBTTagLong(value));
    }

    public long getLong(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagLong ? ((NBTTagLong) tag).getValue() : 0L;
    }

    public void setFloat(String key, float value) {
        tags.put(key, new NBTTagFloat(value));
    }

    public float getFloat(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagFloat ? ((NBTTagFloat) tag).getValue() : 0F;
    }

    public void setDouble(String key, double value) {
        tags.put(key, new NBTTagDouble(value));
    }

    public double getDouble(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagDouble ? ((NBTTagDouble) tag).getValue() : 0D;
    }

    /** getCompoundTag; a missing key gives a new empty compound that is not stored */
    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** getTagList of the given entry type; a missing key or another entry type gives an empty list */
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tags.get(key);
        if (!(tag instanceof NBTTagList)) {
            return new NBTTagList();
        }
        NBTTagList list = (NBTTagList) tag;
        if (list.func_74745_c() > 0 && list.getTagType() != type) {
            return new NBTTagList();
        }
        return list;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            copy.tags.put(e.getKey(), e.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        // This writes an entry count first and no end byte. The game's format has no count and
        // ends each compound with a zero type id, so the files are not interchangeable.
        out.writeInt(tags.size());
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
    }

    @Override
    void read(DataInput in) throws IOException {
        // No nesting depth limit or size tracking is applied here, unlike the game's reader.
        tags.clear();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            byte id = in.readByte();
            String key = in.readUTF();
            NBTBase tag = NBTBase.create(id);
            tag.read(in);
            tags.put(key, tag);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && ((NBTTagCompound) o).tags.equals(tags);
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

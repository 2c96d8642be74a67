// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTFiles;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

/**
 * Keeps WorldSavedData by name; each is read from and written to &lt;dir&gt;/&lt;name&gt;.dat.
 */
public class MapStorage {
    private final File dir;
    private final Map<String, WorldSavedData> loaded = new LinkedHashMap<String, WorldSavedData>();

    public MapStorage(File dir) {
        this.dir = dir;
    }

    public File getFile(String name) {
        return new File(dir, name + ".dat");
    }

    /** loadData: the data already kept under the name, else read from its file, else null */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = loaded.get(name);
        if (data != null || dir == null) {
            return data;
        }
        File file = getFile(name);
        if (!file.isFile()) {
            return null;
        }
        try {
            NBTTagCompound root = NBTFiles.read(file);
            data = type.getConstructor(String.class).newInstance(name);
            data.func_76184_a(root.func_74775_l("data"));
        } catch (Exception e) {
            // A failed read throws here, but the game prints the error and returns null.
            throw new RuntimeException("Could not load world data " + file, e);
        }
        loaded.put(name, data);
        return data;
    }

    /** setData */
    public void func_75745_a(String name, WorldSavedData data) {
        // Null data is stored here without a check, but the game throws on null.
        loaded.put(name, data);
    }

    /** Writes every dirty data to its file. */
    public void saveAllData() {
        if (dir == null) {
            return;
        }
        for (WorldSavedData data : loaded.values()) {
            if (!data.isDirty()) {
                continue;
            }
            NBTTagCompound inner = new NBTTagCompound();
            data.func_76187_b(inner);
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("data", inner);
            try {
                NBTFiles.write(root, getFile(data.field_76190_i));
            } catch (IOException e) {
                throw new RuntimeException("Could not save world data " + data.field_76190_i, e);
            }
            data.setDirty(false);
        }
    }
}

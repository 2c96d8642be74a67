// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.world;

import java.io.File;
import java.io.IOException;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTFiles;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.MapStorage;

/**
 * The server's world, saved in its folder: data/&lt;name&gt;.dat for saved data and entities.dat
 * for the entities other than players.
 */
public class WorldServer extends World {
    private final MinecraftServer server;
    private final File directory;

    public WorldServer(MinecraftServer server, File directory) {
        super(false, new MapStorage(new File(directory, "data")));
        this.server = server;
        this.directory = directory;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Entities go to one entities.dat file in the world folder here, unlike Minecraft, which keeps
     * each entity with its chunk in the region files and reads it back as that chunk loads.
     */
    public void save() {
        field_72988_C.saveAllData();
        NBTTagList list = new NBTTagList();
        for (Entity entity : field_72996_f) {
            if (!entity.field_70128_L && !(entity instanceof EntityPlayer)) {
                list.func_74742_a(entity.writeToNBT(new NBTTagCompound()));
            }
        }
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("Entities", list);
        try {
            NBTFiles.write(root, new File(directory, "entities.dat"));
        } catch (IOException e) {
            throw new RuntimeException("Could not save entities", e);
        }
    }

    public void loadEntities() {
        NBTTagCompound root;
        try {
            root = NBTFiles.read(new File(directory, "entities.dat"));
        } catch (IOException e) {
            throw new RuntimeException("Could not load entities", e);
        }
        if (root == null) {
            return;
        }
        NBTTagList list = root.func_150295_c("Entities", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            Entity entity = Entity.createFromNBT(list.func_150305_b(i), this);
            if (entity != null) {
                func_72838_d(entity);
            }
        }
    }
}

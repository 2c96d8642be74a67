// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.server.management;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTFiles;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * The online players. Logging in makes the player (restoring what was saved for it in
 * world/playerdata), puts it in the world and posts PlayerLoggedInEvent; logging out posts
 * PlayerLoggedOutEvent, saves the player and takes it out of the world.
 */
public class ServerConfigurationManager {
    private final MinecraftServer server;
    /** the online players */
    public final List<EntityPlayerMP> field_72404_b = new ArrayList<EntityPlayerMP>();

    public ServerConfigurationManager(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayerByUsername: exact name */
    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP player : field_72404_b) {
            // Names must match exactly in this stub, unlike the game, which compares player names
            // ignoring case.
            if (player.func_70005_c_().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public List<EntityPlayerMP> getPlayers() {
        return field_72404_b;
    }

    public String[] getAllUsernames() {
        String[] names = new String[field_72404_b.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = field_72404_b.get(i).func_70005_c_();
        }
        return names;
    }

    /** Logs a player in with the given permission level (4 for an operator). */
    public EntityPlayerMP login(String name, int permissionLevel) {
        EntityPlayerMP old = func_152612_a(name);
        if (old != null) {
            logout(old);
        }
        WorldServer world = server.func_71218_a(0);
        EntityPlayerMP player = new EntityPlayerMP(world, name);
        player.func_70012_b(0.5D, World.GROUND_Y, 0.5D, 0.0F, 0.0F);
        NBTTagCompound saved = readPlayerData(player);
        if (saved != null) {
            player.readFromNBT(saved);
        }
        player.permissionLevel = permissionLevel;
        field_72404_b.add(player);
        world.func_72838_d(player);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(EntityPlayerMP player) {
        if (!field_72404_b.contains(player)) {
            return;
        }
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(player));
        writePlayerData(player);
        field_72404_b.remove(player);
        player.field_70170_p.removeEntity(player);
    }

    public void logoutAll() {
        for (EntityPlayerMP player : new ArrayList<EntityPlayerMP>(field_72404_b)) {
            logout(player);
        }
    }

    public void saveAllPlayers() {
        for (EntityPlayerMP player : field_72404_b) {
            writePlayerData(player);
        }
    }

    private File playerFile(EntityPlayerMP player) {
        return new File(new File(server.getWorldDirectory(), "playerdata"), player.func_110124_au() + ".dat");
    }

    private NBTTagCompound readPlayerData(EntityPlayerMP player) {
        try {
            return NBTFiles.read(playerFile(player));
        } catch (IOException e) {
            // A failed read throws here and stops the login, unlike the game, which logs a warning
            // and goes on without the saved data.
            throw new RuntimeException("Could not read player data of " + player.func_70005_c_(), e);
        }
    }

    private void writePlayerData(EntityPlayerMP player) {
        try {
            NBTFiles.write(player.writeToNBT(new NBTTagCompound()), playerFile(player));
        } catch (IOException e) {
            // A failed save throws here, unlike the game, which only logs a warning.
            throw new RuntimeException("Could not save player data of " + player.func_70005_c_(), e);
        }
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.command.CommandEffect;
import net.minecraft.command.CommandGive;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

/**
 * The running server: its root folder, one world in root/world, the player list and the command
 * dispatcher (with the vanilla /give and /effect). It is also the console command sender
 * (level 4; messages are printed and kept).
 */
public class MinecraftServer implements ICommandSender {
    private static MinecraftServer instance;

    /** the worlds; only dimension 0 here */
    public WorldServer[] field_71305_c;
    private final File root;
    private final File worldDirectory;
    private final ServerConfigurationManager configManager;
    private final CommandHandler commandManager = new CommandHandler();
    private final List<String> consoleMessages = new ArrayList<String>();
    private int tickCounter;

    /** Starts a server in the root folder, loading its world if one was saved there. */
    public MinecraftServer(File root) {
        this.root = root.getAbsoluteFile();
        this.worldDirectory = new File(this.root, "world");
        if (!worldDirectory.isDirectory() && !worldDirectory.mkdirs()) {
            throw new IllegalStateException("Cannot create world folder " + worldDirectory);
        }
        instance = this;
        WorldServer world = new WorldServer(this, worldDirectory);
        this.field_71305_c = new WorldServer[]{world};
        this.configManager = new ServerConfigurationManager(this);
        commandManager.register(new CommandGive());
        commandManager.register(new CommandEffect());
        world.loadEntities();
    }

    /** getServer: the running server, or null */
    public static MinecraftServer func_71276_C() {
        return instance;
    }

    /** getFile: a path relative to the server root */
    public File func_71209_f(String name) {
        return new File(root, name);
    }

    /** getConfigurationManager */
    public ServerConfigurationManager func_71203_ab() {
        return configManager;
    }

    /** getAllUsernames of the online players */
    public String[] func_71213_z() {
        return configManager.getAllUsernames();
    }

    /** worldServerForDimension; only 0 exists */
    public WorldServer func_71218_a(int dimension) {
        // Null for any other dimension; Forge's server would load that dimension instead.
        return dimension == 0 ? field_71305_c[0] : null;
    }

    public File getRoot() {
        return root;
    }

    public File getWorldDirectory() {
        return worldDirectory;
    }

    public CommandHandler getCommandManager() {
        return commandManager;
    }

    /** One server tick: every entity updates, then each player gets PlayerTickEvent START and END. */
    public void tick() {
        tickCounter++;
        for (WorldServer world : field_71305_c) {
            world.tickEntities();
        }
        // The game wraps each player's own update in START and END and also posts ServerTickEvent;
        // here both come after all entities, back to back.
        for (EntityPlayerMP player : new ArrayList<EntityPlayerMP>(configManager.getPlayers())) {
            FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    /** Saves players, world data and entities. */
    public void saveAll() {
        configManager.saveAllPlayers();
        for (WorldServer world : field_71305_c) {
            world.save();
        }
    }

    /** Logs every player out, saves, and forgets this server. */
    public void shutdown() {
        configManager.logoutAll();
        saveAll();
        if (instance == this) {
            instance = null;
        }
    }

    // Console sender

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        String text = message == null ? "" : message.getUnformattedText();
        consoleMessages.add(text);
        System.out.println("[Server] " + text);
    }

    @Override
    public boolean canUseCommand(int permissionLevel, String commandName) {
        return true;
    }

    public List<String> getConsoleMessages() {
        return Collections.unmodifiableList(consoleMessages);
    }

    public void clearConsoleMessages() {
        consoleMessages.clear();
    }

    /** The online player with the name, or null. */
    public EntityPlayer getPlayer(String name) {
        return configManager.func_152612_a(name);
    }
}

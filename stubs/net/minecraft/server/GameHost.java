// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.server;

import java.io.File;
import java.util.List;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

/**
 * The thin host a launcher or a test plays the game through: one mod loaded for a side and one
 * server in a root folder. On the client side, the first player to log in becomes the client's
 * player (SimpleNetworkWrapper.clientPlayer) unless one is set.
 */
public final class GameHost {
    private static GameHost current;

    private final File root;
    private final Loader loader;
    private MinecraftServer server;

    private GameHost(File root, Loader loader) {
        this.root = root;
        this.loader = loader;
    }

    /** Loads the mod (preInit, init, postInit), starts a server in root and posts server starting. */
    public static GameHost start(File root, Class<?> modClass, Side side) {
        if (current != null && current.server != null) {
            current.stop();
        }
        SimpleNetworkWrapper.clientPlayer = null;
        Loader loader = Loader.load(modClass, side);
        GameHost host = new GameHost(root, loader);
        current = host;
        host.startServer();
        return host;
    }

    public static GameHost current() {
        return current;
    }

    private void startServer() {
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalStateException("Cannot create server root " + root);
        }
        server = new MinecraftServer(root);
        loader.serverStarting(server);
    }

    /** Posts server stopping, logs everyone out, saves, and shuts the server down. */
    public void stop() {
        if (server == null) {
            return;
        }
        loader.serverStopping(server);
        server.shutdown();
        server = null;
        SimpleNetworkWrapper.clientPlayer = null;
    }

    /** Stops and starts the server again on the same folder (the mod stays loaded). */
    public void restart() {
        stop();
        startServer();
    }

    public MinecraftServer server() {
        return server;
    }

    public WorldServer world() {
        return server.func_71218_a(0);
    }

    public Loader loader() {
        return loader;
    }

    public Side side() {
        return loader.getSide();
    }

    public File root() {
        return root;
    }

    /** The console, which may run every command. */
    public ICommandSender console() {
        return server;
    }

    public EntityPlayerMP login(String name) {
        return login(name, 0);
    }

    /** Logs a player in with a permission level (4 for an operator). */
    public EntityPlayerMP login(String name, int permissionLevel) {
        EntityPlayerMP player = server.func_71203_ab().login(name, permissionLevel);
        if (side() == Side.CLIENT && SimpleNetworkWrapper.clientPlayer == null) {
            SimpleNetworkWrapper.clientPlayer = player;
        }
        return player;
    }

    public void logout(EntityPlayerMP player) {
        server.func_71203_ab().logout(player);
        if (SimpleNetworkWrapper.clientPlayer == player) {
            SimpleNetworkWrapper.clientPlayer = null;
        }
    }

    public void setClientPlayer(EntityPlayerMP player) {
        SimpleNetworkWrapper.clientPlayer = player;
    }

    /** Runs a command line such as "/pets list"; returns 1 when it ran without failing. */
    public int command(ICommandSender sender, String line) {
        return server.getCommandManager().execute(sender, line);
    }

    public int consoleCommand(String line) {
        return command(server, line);
    }

    /** Tab completion of a partly typed command line. */
    public List<String> complete(ICommandSender sender, String line) {
        return server.getCommandManager().complete(sender, line);
    }

    /** The player right-clicks the entity; returns true when a handler canceled the normal use. */
    public boolean interact(EntityPlayer player, Entity target) {
        return MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(player, target));
    }

    public void tick() {
        server.tick();
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    public void save() {
        server.saveAll();
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraftforge.common;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public final class DimensionManager {
    private DimensionManager() {
    }

    /** The running server's world folder (server root/world), or null with no server. */
    public static File getCurrentSaveRootDirectory() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        return server == null ? null : server.getWorldDirectory();
    }
}

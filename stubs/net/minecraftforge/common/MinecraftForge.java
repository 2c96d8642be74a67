// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public final class MinecraftForge {
    /** The Forge event bus (entity and world events). */
    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}

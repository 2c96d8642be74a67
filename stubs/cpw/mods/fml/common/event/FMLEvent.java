// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common.event;

/** Base of the lifecycle events the loader hands to a mod's @Mod.EventHandler methods. */
public abstract class FMLEvent {
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.util;

/** A chat message. */
public interface IChatComponent {
    String getUnformattedText();
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.command;

/** A command failed; the message goes back to the sender. */
public class CommandException extends RuntimeException {
    /**
     * Plain text here; the game's takes a translation key.
     */
    public CommandException(String message) {
        super(message);
    }
}

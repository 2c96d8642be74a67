// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException() {
        this("That player cannot be found");
    }

    public PlayerNotFoundException(String message) {
        super(message);
    }
}

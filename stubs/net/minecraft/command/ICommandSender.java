// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/** Someone who runs commands: a player or the server console. */
public interface ICommandSender {
    /** getCommandSenderName */
    String func_70005_c_();

    /** addChatMessage */
    void func_145747_a(IChatComponent message);

    /** Whether this sender's permission level reaches the level the command asks for. */
    boolean canUseCommand(int permissionLevel, String commandName);
}

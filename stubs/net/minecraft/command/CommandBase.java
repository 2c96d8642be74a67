// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/** Base of commands, with the helpers commands use. */
public abstract class CommandBase implements ICommand {

    /** getRequiredPermissionLevel */
    public int func_82362_a() {
        return 4;
    }

    public List func_71514_a() {
        return null;
    }

    /** canCommandSenderUseCommand: the sender's level must reach the required one */
    public boolean func_71519_b(ICommandSender sender) {
        return sender.canUseCommand(func_82362_a(), func_71517_b());
    }

    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    /** getListOfStringsMatchingLastWord: the options that start with the last word, ignoring case */
    public static List func_71530_a(String[] args, String... options) {
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> matches = new ArrayList<String>();
        if (options == null) {
            return matches;
        }
        for (String option : options) {
            if (option != null && option.regionMatches(true, 0, last, 0, last.length())) {
                matches.add(option);
            }
        }
        return matches;
    }

    /** getPlayer: the online player with exactly that name, else PlayerNotFoundException */
    public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // Selectors such as @p are not matched here, unlike the game.
        EntityPlayerMP player = server == null ? null : server.func_71203_ab().func_152612_a(name);
        if (player == null) {
            throw new PlayerNotFoundException();
        }
        return player;
    }

    /** getCommandSenderAsPlayer: the sender when it is a player, else PlayerNotFoundException */
    public static EntityPlayerMP func_71521_c(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP) {
            return (EntityPlayerMP) sender;
        }
        throw new PlayerNotFoundException("You must specify which player you wish to perform this action on.");
    }
}

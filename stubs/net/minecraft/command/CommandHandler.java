// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ChatComponentText;

/**
 * Runs command lines: finds the command by name or alias, checks the sender's permission level,
 * and reports failures to the sender.
 */
public class CommandHandler {
    private final Map<String, ICommand> commands = new LinkedHashMap<String, ICommand>();
    /** The last exception a command threw that was not a CommandException, for the host to see. */
    public Throwable lastError;

    public void register(ICommand command) {
        commands.put(command.func_71517_b(), command);
        List aliases = command.func_71514_a();
        if (aliases != null) {
            for (Object alias : aliases) {
                // Overwrites any entry; the game keeps a command registered under its own name.
                commands.put(String.valueOf(alias), command);
            }
        }
    }

    public ICommand get(String name) {
        return commands.get(name);
    }

    /** Runs a line such as "/pets list"; returns 1 when the command ran without failing. */
    public int execute(ICommandSender sender, String line) {
        // Not trimmed first, unlike the game, so a leading space makes the command unknown.
        String[] words = strip(line).split(" ");
        String name = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        ICommand command = commands.get(name);
        if (command == null) {
            sender.func_145747_a(new ChatComponentText("Unknown command. Try /help for a list of commands"));
            return 0;
        }
        if (!command.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText("You do not have permission to use this command."));
            return 0;
        }
        try {
            command.func_71515_b(sender, args);
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentText(e.getMessage()));
        } catch (RuntimeException e) {
            lastError = e;
            e.printStackTrace();
            sender.func_145747_a(new ChatComponentText("An unknown error occurred while attempting to perform this command"));
        }
        return 0;
    }

    /**
     * Tab completion of a line as typed so far: command names for the first word, else what the
     * command suggests (empty when the sender may not use it).
     */
    public List<String> complete(ICommandSender sender, String line) {
        String[] words = strip(line).split(" ", -1);
        List<String> result = new ArrayList<String>();
        if (words.length == 1) {
            for (Map.Entry<String, ICommand> e : commands.entrySet()) {
                if (e.getKey().regionMatches(true, 0, words[0], 0, words[0].length()) && e.getValue().func_71519_b(sender)) {
                    result.add(e.getKey());
                }
            }
            return result;
        }
        ICommand command = commands.get(words[0]);
        if (command == null || !command.func_71519_b(sender)) {
            return result;
        }
        List options = command.func_71516_a(sender, Arrays.copyOfRange(words, 1, words.length));
        if (options != null) {
            for (Object option : options) {
                result.add(String.valueOf(option));
            }
        }
        return result;
    }

    private static String strip(String line) {
        String s = line == null ? "" : line;
        return s.startsWith("/") ? s.substring(1) : s;
    }
}

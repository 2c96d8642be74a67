// Stand-in for Minecraft 1.7.10 / Forge, written for petmod's launcher; not the game's code.
package net.minecraft.command;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

/** /effect &lt;player&gt; &lt;id&gt; [seconds] [amplifier] (30 seconds by default, 0 takes it off), or clear. */
public class CommandEffect extends CommandBase {
    @Override
    public String func_71517_b() {
        return "effect";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/effect <player> <id> [seconds] [amplifier] | /effect <player> clear";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    /**
     * The game's command sends its results as translated messages that also go to other operators,
     * but this stub replies to the sender alone in fixed English text.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            throw new CommandException("Usage: " + func_71518_a(sender));
        }
        EntityPlayerMP player = func_82359_c(sender, args[0]);
        if ("clear".equals(args[1])) {
            player.clearActivePotions();
            sender.func_145747_a(new ChatComponentText("Took all effects from " + player.func_70005_c_()));
            return;
        }
        int id = CommandGive.parseInt(args[1], 1, Potion.field_76425_a.length - 1);
        if (Potion.field_76425_a[id] == null) {
            throw new CommandException("There is no such mob effect with ID " + id);
        }
        int seconds = args.length > 2 ? CommandGive.parseInt(args[2], 0, 1000000) : 30;
        int amplifier = args.length > 3 ? CommandGive.parseInt(args[3], 0, 255) : 0;
        String name = Potion.field_76425_a[id].func_76393_a();
        if (seconds == 0) {
            player.removePotionEffect(id);
            sender.func_145747_a(new ChatComponentText("Took " + name + " from " + player.func_70005_c_()));
            return;
        }
        player.func_70690_d(new PotionEffect(id, seconds * 20, amplifier));
        sender.func_145747_a(new ChatComponentText("Given " + name + " (ID " + id + ") * " + amplifier + " to "
                + player.func_70005_c_() + " for " + seconds + " seconds"));
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        return args.length == 1 ? func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z()) : null;
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written for petmod's launcher; not the game's code.
package net.minecraft.command;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

/** /give &lt;player&gt; &lt;item&gt; [count]: into the inventory, what does not fit is dropped at the player. */
public class CommandGive extends CommandBase {
    @Override
    public String func_71517_b() {
        return "give";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/give <player> <item> [count]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            throw new CommandException("Usage: " + func_71518_a(sender));
        }
        EntityPlayerMP player = func_82359_c(sender, args[0]);
        // Only registry names are looked up here, while the game's command also accepts numeric
        // item IDs.
        Item item = Item.byName(args[1].contains(":") ? args[1] : "minecraft:" + args[1]);
        if (item == null) {
            throw new CommandException("There is no such item with name " + args[1]);
        }
        // Any arguments after the count are ignored, while the game's command also reads a damage
        // value and an NBT tag from them.
        int count = args.length > 2 ? parseInt(args[2], 1, 64) : 1;
        ItemStack stack = new ItemStack(item, count);
        player.field_71071_by.func_70441_a(stack);
        if (stack.field_77994_a > 0) {
            player.field_70170_p.func_72838_d(new EntityItem(player.field_70170_p,
                    player.field_70165_t, player.field_70163_u, player.field_70161_v, stack));
        }
        sender.func_145747_a(new ChatComponentText("Given " + item.getRegistryName() + " * " + count
                + " to " + player.func_70005_c_()));
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        return args.length == 1 ? func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z()) : null;
    }

    /** parseIntBounded */
    static int parseInt(String text, int min, int max) {
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new CommandException("'" + text + "' is not a valid number");
        }
        if (value < min || value > max) {
            throw new CommandException("The number you have entered (" + value + ") is out of range ("
                    + min + " to " + max + ")");
        }
        return value;
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryEnderChest;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * A player: name, UUID made from the name, 36-slot inventory, ender chest, the chest screen
 * opened last, and chat messages (printed to standard output and kept).
 */
public class EntityPlayer extends EntityLivingBase implements ICommandSender {
    /** inventory */
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    private final String name;
    private InventoryEnderChest enderChest = new InventoryEnderChest();
    private IInventory openInventory;
    private final List<String> chat = new ArrayList<String>();
    /** permission level for commands: 0 for everyone, 4 for a full operator */
    public int permissionLevel;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        this.uuid = offlineUUID(name);
        func_70105_a(0.6F, 1.8F);
    }

    /** The UUID an offline-mode player gets from its name. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        String text = message == null ? "" : message.getUnformattedText();
        chat.add(text);
        System.out.println("[chat -> " + name + "] " + text);
    }

    public List<String> getChatMessages() {
        return Collections.unmodifiableList(chat);
    }

    @Override
    public boolean canUseCommand(int permissionLevel, String commandName) {
        // The command name is ignored; Minecraft lets any player use tell, help and me, whatever
        // the level.
        return this.permissionLevel >= permissionLevel;
    }

    /** getInventoryEnderChest */
    public InventoryEnderChest func_71005_bN() {
        return enderChest;
    }

    /** displayGUIChest: opens the chest screen on the inventory, closing the one open before */
    public void func_71007_a(IInventory inventory) {
        closeScreen();
        openInventory = inventory;
        if (inventory != null) {
            inventory.func_70295_k_();
        }
    }

    /** The inventory whose chest screen is open, or null. */
    public IInventory getOpenInventory() {
        return openInventory;
    }

    public void closeScreen() {
        if (openInventory != null) {
            IInventory closing = openInventory;
            openInventory = null;
            closing.func_70305_f();
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74782_a("Inventory", field_71071_by.writeItems());
        tag.func_74782_a("EnderItems", enderChest.writeItems());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        field_71071_by.readItems(tag.func_150295_c("Inventory", 10));
        enderChest.readItems(tag.func_150295_c("EnderItems", 10));
    }
}

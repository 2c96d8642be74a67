// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity.player;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.stats.StatFileWriter;
import net.minecraft.world.World;

/** A player on the server, with its connection handler and statistics. */
public class EntityPlayerMP extends EntityPlayer {
    /** the connection */
    public final NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer(this);
    private final StatFileWriter stats = new StatFileWriter();

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }

    public StatFileWriter getStatFile() {
        return stats;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // Minecraft keeps stats in a separate file, not the player save.
        tag.func_74782_a("Stats", stats.writeToNBT());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        stats.readFromNBT(tag.func_74775_l("Stats"));
    }
}

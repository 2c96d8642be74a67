// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

/** Where a packet arrived: the receiving side and, on the server, the sender's connection. */
public class MessageContext {
    public final Side side;
    private final EntityPlayerMP player;

    public MessageContext(Side side, EntityPlayerMP player) {
        this.side = side;
        this.player = player;
    }

    /** The sending player's connection; only on the server side. */
    public NetHandlerPlayServer getServerHandler() {
        if (side != Side.SERVER) {
            throw new IllegalStateException("getServerHandler called for a packet received on the client");
        }
        return player.field_71135_a;
    }
}

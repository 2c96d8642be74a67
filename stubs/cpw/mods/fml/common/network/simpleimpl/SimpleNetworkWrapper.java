// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common.network.simpleimpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * A packet channel inside one process. Every packet is written with toBytes into a buffer after
 * its id byte and read back into a new instance with fromBytes, then handed to the handler
 * registered for the receiving side; a non-null reply goes back the other way. The client end is
 * the player in {@link #clientPlayer}: packets sent to any other player are only logged.
 */
public class SimpleNetworkWrapper {
    /** The player the client in this process plays as; set by the host or the client side. */
    public static EntityPlayerMP clientPlayer;

    /** One packet that arrived. */
    public static final class Delivery {
        public final Side side;
        public final EntityPlayerMP player;
        public final IMessage message;

        Delivery(Side side, EntityPlayerMP player, IMessage message) {
            this.side = side;
            this.player = player;
            this.message = message;
        }
    }

    private final String name;
    private final Map<Integer, Class<? extends IMessage>> typeById = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Class<? extends IMessage>, Integer> idByType = new HashMap<Class<? extends IMessage>, Integer>();
    private final Map<Side, Map<Class<?>, IMessageHandler>> handlers = new HashMap<Side, Map<Class<?>, IMessageHandler>>();
    private final List<Delivery> log = new ArrayList<Delivery>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
        handlers.put(Side.CLIENT, new HashMap<Class<?>, IMessageHandler>());
        handlers.put(Side.SERVER, new HashMap<Class<?>, IMessageHandler>());
    }

    public String getName() {
        return name;
    }

    /** Registers a packet type under its id, with its handler on the receiving side. */
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handlerClass, Class<REQ> messageType, int discriminator, Side side) {
        if (discriminator < 0 || discriminator > 255) {
            throw new IllegalArgumentException("Packet id out of range: " + discriminator);
        }
        Class<? extends IMessage> other = typeById.get(discriminator);
        if (other != null && other != messageType) {
            throw new IllegalArgumentException("Packet id " + discriminator + " is taken by " + other.getName());
        }
        IMessageHandler handler;
        try {
            handler = handlerClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Could not create handler " + handlerClass.getName(), e);
        }
        typeById.put(discriminator, messageType);
        idByType.put(messageType, discriminator);
        handlers.get(side).put(messageType, handler);
    }

    /** Registered packet types by id. */
    public Map<Integer, Class<? extends IMessage>> getRegisteredTypes() {
        return Collections.unmodifiableMap(typeById);
    }

    public void sendToServer(IMessage message) {
        if (clientPlayer == null) {
            FMLLog.warning("[%s] sendToServer with no client player; %s dropped", name, message.getClass().getSimpleName());
            return;
        }
        deliver(Side.SERVER, clientPlayer, message);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        deliver(Side.CLIENT, player, message);
    }

    private void deliver(Side to, EntityPlayerMP player, IMessage message) {
        Integer id = idByType.get(message.getClass());
        if (id == null) {
            throw new IllegalArgumentException("Packet " + message.getClass().getName() + " is not registered on " + name);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(id);
        message.toBytes(buf);

        Class<? extends IMessage> type = typeById.get((int) buf.readUnsignedByte());
        IMessage received;
        try {
            received = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Could not create packet " + type.getName(), e);
        }
        received.fromBytes(buf);
        if (buf.readableBytes() > 0) {
            FMLLog.warning("[%s] %d bytes left unread after %s", name, buf.readableBytes(), type.getSimpleName());
        }
        synchronized (log) {
            log.add(new Delivery(to, player, received));
        }
        if (to == Side.CLIENT && (player == null || player != clientPlayer)) {
            return;
        }
        IMessageHandler handler = handlers.get(to).get(type);
        if (handler == null) {
            FMLLog.warning("[%s] No %s handler for %s", name, to, type.getSimpleName());
            return;
        }
        // The handler runs at once on the sender's thread, with the reply sent from inside this
        // call; FML runs it later on the receiving side's network thread.
        IMessage reply = handler.onMessage(received, new MessageContext(to, player));
        if (reply != null) {
            if (to == Side.SERVER) {
                sendTo(reply, player);
            } else {
                sendToServer(reply);
            }
        }
    }

    /** Every packet that arrived, in order. */
    public List<Delivery> getLog() {
        synchronized (log) {
            return new ArrayList<Delivery>(log);
        }
    }

    /** Packets of a type that were sent to the player, in order. */
    public <T extends IMessage> List<T> messagesTo(EntityPlayerMP player, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Delivery d : getLog()) {
            if (d.side == Side.CLIENT && d.player == player && type.isInstance(d.message)) {
                out.add(type.cast(d.message));
            }
        }
        return out;
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

/** Strings on the wire: the UTF-8 byte count as a varint, then the bytes. */
public final class ByteBufUtils {
    private ByteBufUtils() {
    }

    public static void writeVarInt(ByteBuf to, int value) {
        int v = value;
        while ((v & ~0x7F) != 0) {
            to.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        to.writeByte(v);
    }

    public static int readVarInt(ByteBuf from) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = from.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("Varint is too long");
    }

    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        // Any length passes here; FML rejects a byte count that needs more than two varint bytes.
        writeVarInt(to, bytes.length);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        int length = readVarInt(from);
        String value = from.toString(from.readerIndex(), length, StandardCharsets.UTF_8);
        from.readerIndex(from.readerIndex() + length);
        return value;
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes a compound to a file in the stand-in's own simple binary form (a magic
 * string, then the compound). Writes go through a temp file that replaces the old one.
 */
public final class NBTFiles {
    private static final String MAGIC = "standin-nbt-1";

    private NBTFiles() {
    }

    public static void write(NBTTagCompound tag, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        File temp = new File(parent, file.getName() + ".tmp");
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
        try {
            out.writeUTF(MAGIC);
            tag.write(out);
        } finally {
            out.close();
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot replace " + file);
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot rename " + temp + " to " + file);
        }
    }

    /** Returns null when the file does not exist. */
    public static NBTTagCompound read(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            // A gzip NBT file written by the game fails here with an IOException.
            if (!MAGIC.equals(in.readUTF())) {
                throw new IOException("Not a stand-in NBT file: " + file);
            }
            NBTTagCompound tag = new NBTTagCompound();
            tag.read(in);
            return tag;
        } finally {
            in.close();
        }
    }
}

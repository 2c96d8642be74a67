package ru.mirelio.pets;

import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.GameHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.PetNetwork;

/**
 * Starts PetMod in the stand-in game the way the host does, on a server root the test fills.
 * As a base class it gives each test a temporary folder and a host, stopped after the test
 * together with any client.
 */
public abstract class TestGame {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected GameHost host;

    @After
    public void stop() {
        // host is still null when a test failed before starting one.
        if (host != null) {
            host.stop();
        }
        // Cleared even when there is no host, because client tests create the instance before they
        // start.
        Minecraft.clearInstance();
    }

    /** Writes pets/&lt;folder&gt;/profile.json under the server root; call before start. */
    public static File pet(File root, String folder, String profileJson) throws IOException {
        return write(new File(root, "pets/" + folder), "profile.json", profileJson);
    }

    public static File write(File dir, String name, String text) throws IOException {
        // The mkdirs result is ignored. An existing folder is fine, and a real failure shows as an
        // exception from Files.write.
        dir.mkdirs();
        File file = new File(dir, name);
        // Overwrites any file that is already there.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** Loads PetMod for the side and starts its server in root (config read, pets loaded). */
    public static GameHost start(File root, Side side) {
        return GameHost.start(root, PetMod.class, side);
    }

    /** Puts count items of the default currency (gold nuggets) in the player's inventory. */
    public static void giveGold(EntityPlayer player, int count) {
        while (count > 0) {
            // Given in stacks of at most 64, so 100 gives 64 and then 36. Zero or a negative count
            // gives nothing.
            int size = Math.min(64, count);
            player.field_71071_by.func_70441_a(new ItemStack(Item.GOLD_NUGGET, size));
            count -= size;
        }
    }

    public static int gold(EntityPlayer player) {
        return player.field_71071_by.count(Item.GOLD_NUGGET, 0);
    }

    /** profile.json text; extra holds more JSON members such as "\"skill\":\"pet_ec\"" (or ""). */
    public static String profile(String name, String tier, String movement, String extra) {
        // Values go in unescaped, so they must be plain JSON-safe text. extra must not be null;
        // pass "" for none.
        return "{\"systemName\":\"" + name + "\",\"tier\":\"" + tier + "\",\"movement\":\"" + movement + "\""
                + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    /** Writes config/pethappych.cfg with the given "I:key=value" lines in general and economy. */
    public static void config(File root, String general, String economy) throws IOException {
        write(new File(root, "config"), "pethappych.cfg",
                "general {\n" + general + "\n}\neconomy {\n" + economy + "\n}\n");
    }

    /** The last packet of the type sent on the pet channel to the player, or null. */
    public static <T extends IMessage> T lastTo(EntityPlayerMP player, Class<T> type) {
        List<T> all = PetNetwork.INSTANCE.messagesTo(player, type);
        // Only the last message of the type is returned; earlier ones are ignored.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Lays a stone roof at height y over the 11 by 11 columns centred on x, z. */
    public static void roof(GameHost host, int x, int y, int z) {
        // -5 to 5 on both axes gives 11 x 11 = 121 stone blocks, all at the same height y.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                host.world().func_147449_b(x + dx, y, z + dz, Block.STONE);
            }
        }
    }

    /** The live pet entities in the host's world. */
    public static List<PetEntity> pets(GameHost host) {
        List<PetEntity> out = new ArrayList<PetEntity>();
        for (Entity entity : host.world().field_72996_f) {
            // Entities with field_70128_L set are left out.
            if (entity instanceof PetEntity && !entity.field_70128_L) {
                out.add((PetEntity) entity);
            }
        }
        return out;
    }
}

// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;

/**
 * The client: one instance per process, made by the host with {@link #createInstance(File)}.
 * Nothing here draws; the host drives it with {@link #runTick()}, {@link #pressKey(int, char)}
 * and the input entry points of {@link GuiScreen}.
 */
public class Minecraft {
    private static Minecraft instance;
    private static long clockOffsetMillis;

    /** The open screen, or null in game. */
    public GuiScreen field_71462_r;
    /** The local player; the stand-in uses the server's player object. */
    public EntityPlayer field_71439_g;
    /** The loaded world; the stand-in uses the server's world. */
    public World field_71441_e;
    /** The client's data folder; here the server root. */
    public final File field_71412_D;
    /** Display width and height in window pixels. */
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public final GameSettings field_71474_y = new GameSettings();
    public final FontRenderer field_71466_p = new FontRenderer();

    private final TextureManager textureManager = new TextureManager();
    private final SoundHandler soundHandler = new SoundHandler();
    private final List<Runnable> scheduledTasks = new ArrayList<Runnable>();
    /** Host: told of each screen change (the old screen, the new one; null is none); may be null. */
    public BiConsumer<GuiScreen, GuiScreen> screenListener;

    private Minecraft(File dataDir) {
        this.field_71412_D = dataDir;
    }

    /** Host: makes a new client for the data folder and makes it the one func_71410_x returns. */
    public static synchronized Minecraft createInstance(File dataDir) {
        instance = new Minecraft(dataDir);
        return instance;
    }

    /** Host: forgets the client, so func_71410_x returns null again. */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /** Milliseconds of a monotonic clock, moved on by {@link #advanceSystemTime(long)}. */
    public static long func_71386_F() {
        return System.nanoTime() / 1000000L + clockOffsetMillis;
    }

    /** Host: moves the clock that func_71386_F reads forward. */
    public static void advanceSystemTime(long millis) {
        clockOffsetMillis += millis;
    }

    /** Closes the open screen (onGuiClosed), then opens the new one sized to the scaled display. */
    public void func_147108_a(GuiScreen screen) {
        // For a null screen the game opens the main menu when no world is loaded, or the game-over
        // screen when the player is dead; this stub just closes the open one.
        GuiScreen old = this.field_71462_r;
        if (old != null) {
            old.func_146281_b();
        }
        this.field_71462_r = screen;
        if (screen != null) {
            ScaledResolution scaled = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.open(this, scaled.getScaledWidth(), scaled.getScaledHeight());
        }
        if (screenListener != null) {
            screenListener.accept(old, screen);
        }
    }

    /** Queues a task for the client thread; it runs on the next {@link #runTick()}. */
    public void func_152344_a(Runnable task) {
        // The game returns a future and runs the task at once when called on the client thread;
        // this stub always queues it.
        synchronized (scheduledTasks) {
            scheduledTasks.add(task);
        }
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    /**
     * Host: sets the local player; a server player also becomes the client end of the packet
     * channels (SimpleNetworkWrapper.clientPlayer).
     */
    public void setPlayer(EntityPlayer player) {
        this.field_71439_g = player;
        if (player instanceof EntityPlayerMP) {
            SimpleNetworkWrapper.clientPlayer = (EntityPlayerMP) player;
        }
    }

    /** Host: sets the loaded world. */
    public void setWorld(World world) {
        this.field_71441_e = world;
    }

    /** Host: runs the queued tasks in order; returns how many ran. */
    public int runScheduledTasks() {
        List<Runnable> tasks;
        synchronized (scheduledTasks) {
            tasks = new ArrayList<Runnable>(scheduledTasks);
            scheduledTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
        return tasks.size();
    }

    /**
     * Host: one client tick: the START tick event, the queued tasks, the open screen's
     * updateScreen, then the END tick event.
     */
    public void runTick() {
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        runScheduledTasks();
        if (field_71462_r != null) {
            field_71462_r.func_73876_c();
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Host: a key press. With a screen open the screen gets it (keyTyped); in game the key
     * bindings with this code are pressed and a KeyInputEvent goes on the FML bus.
     */
    public void pressKey(int keyCode, char typedChar) {
        if (field_71462_r != null) {
            field_71462_r.typeKey(typedChar, keyCode);
            return;
        }
        for (KeyBinding binding : field_71474_y.getKeyBindings()) {
            if (binding.func_151463_i() == keyCode) {
                binding.press();
            }
        }
        FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
    }
}

// Stand-in for the game's launcher, written for petmod; not the game's code.
package net.minecraft.client.main;

import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.GameHost;
import net.minecraft.stats.AchievementList;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import paulscode.sound.SoundSystem;

/**
 * Starts the stand-in server and client in a root folder with the mod loaded for the client side,
 * logs the player in as an operator, and plays the game's part for lines typed on standard input.
 * Arguments: [server root, default run] [player name, default Player].
 */
public final class Main {
    private static final String MOD_CLASS = "ru.mirelio.pets.PetMod";
    private static final String VERBS = "/... | console /... | tab /... | tick [n] | wait <s> | key <KEY> | type <text>"
            + " | click <x> <y> [button] | wheel <x> <y> <delta> | screen | move <x> <y> <z> | sneak on|off"
            + " | water on|off | interact | spawn chicken | spawn item <item> [count] | achieve <name>"
            + " | stat <name> <value> | login <name> | logout <name> | status | restart | quit";

    /** Netty's notes about direct buffers are not the game's business; held so it stays set. */
    private static final java.util.logging.Logger NETTY_LOG = java.util.logging.Logger.getLogger("io.netty");

    private final PrintStream out;
    private final String playerName;
    private final Minecraft mc;
    private final GameHost host;
    private EntityPlayerMP player;

    private Main(PrintStream out, File root, String playerName) throws ClassNotFoundException {
        this.out = out;
        this.playerName = playerName;
        // The client comes first, so the mod's client proxy finds it when it binds its key.
        mc = Minecraft.createInstance(root);
        mc.func_147118_V().listener = sound -> out.println("[sound] " + sound.getLocation() + " pitch " + sound.getPitch());
        mc.screenListener = (old, now) -> {
            if (old != null) {
                out.println("[screen] closed " + old.getClass().getSimpleName());
            }
            if (now != null) {
                out.println("[screen] opened " + describe(now));
            }
        };
        host = GameHost.start(root, Class.forName(MOD_CLASS), Side.CLIENT);
        joinAsClient();
    }

    /**
     * The two arguments are positional: the server root and the player name. The game's launcher
     * instead parses named options such as --username and --gameDir and opens a window. Here no
     * window is opened: lines typed on standard input drive both the server and the client.
     */
    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "run");
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalStateException("Cannot create " + root);
        }
        String name = args.length > 1 ? args[1] : "Player";
        NETTY_LOG.setLevel(java.util.logging.Level.WARNING);
        PrintStream stdout = System.out;
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        System.setOut(out);
        try {
            Main main = new Main(out, root, name);
            out.println("[host] server root " + root.getAbsolutePath() + ", " + name + " logged in as operator");
            main.readLines(System.console() == null);
        } finally {
            out.flush();
            System.setOut(stdout);
        }
    }

    private void readLines(boolean echo) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            // Only leading blanks go: a trailing space matters to tab and type.
            line = line.replaceAll("^\\s+", "");
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (echo) {
                out.println("> " + line);
            }
            if (line.trim().equals("quit")) {
                break;
            }
            try {
                handle(line);
                // The game runs its queued client tasks every frame; a frame passes between two lines.
                mc.runScheduledTasks();
            } catch (ArrayIndexOutOfBoundsException e) {
                out.println("[host] missing argument; verbs: " + VERBS);
            } catch (Exception e) {
                out.println("[host] error: " + e);
            }
        }
        host.stop();
        out.println("[host] server stopped");
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) {
            host.command(player, line.trim());
            return;
        }
        String[] w = line.trim().split("\\s+");
        String rest = line.substring(w[0].length() + (line.length() > w[0].length() ? 1 : 0));
        GuiScreen screen = mc.field_71462_r;
        switch (w[0]) {
            case "console":
                host.consoleCommand(rest.trim());
                break;
            case "tab":
                out.println("[tab] " + host.complete(player, rest));
                break;
            case "tick":
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    host.tick();
                    mc.runTick();
                }
                break;
            case "wait":
                Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                break;
            case "key":
                int code = Keyboard.getKeyIndex(w[1].toUpperCase(Locale.ROOT));
                if (code == Keyboard.KEY_NONE) {
                    throw new IllegalArgumentException("no LWJGL key named " + w[1]);
                }
                mc.pressKey(code, typedChar(w[1].toUpperCase(Locale.ROOT)));
                break;
            case "type":
                for (char c : rest.toCharArray()) {
                    need(screen).typeKey(c, Keyboard.getKeyIndex(c == ' ' ? "SPACE" : String.valueOf(c).toUpperCase(Locale.ROOT)));
                }
                break;
            case "click":
                int x = Integer.parseInt(w[1]);
                int y = Integer.parseInt(w[2]);
                int button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                need(screen).clickMouse(x, y, button);
                // The release goes to whatever screen is open after the press.
                if (mc.field_71462_r != null) {
                    mc.field_71462_r.releaseMouse(x, y, button);
                }
                break;
            case "wheel":
                wheel(need(screen), Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                break;
            case "screen":
                out.println("[screen] " + (screen == null ? "none" : describe(screen)));
                break;
            case "move":
                player.setPosition(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                break;
            case "sneak":
                player.setSneaking(on(w[1]));
                break;
            case "water":
                player.setInWater(on(w[1]));
                break;
            case "interact":
                interact();
                break;
            case "spawn":
                spawn(w);
                break;
            case "achieve":
                player.getStatFile().unlockAchievement(stat(AchievementList.class, w[1]));
                break;
            case "stat":
                player.getStatFile().setStat(stat(StatList.class, w[1]), Integer.parseInt(w[2]));
                break;
            case "login":
                host.login(w[1]);
                out.println("[host] " + w[1] + " logged in");
                break;
            case "logout":
                EntityPlayerMP other = host.server().func_71203_ab().func_152612_a(w[1]);
                if (other == null || other == player) {
                    throw new IllegalArgumentException(other == null ? w[1] + " is not online" : "quit ends your own game");
                }
                host.logout(other);
                out.println("[host] " + w[1] + " logged out");
                break;
            case "status":
                status();
                break;
            case "restart":
                restart();
                break;
            default:
                out.println("[host] unknown verb; verbs: " + VERBS);
        }
    }

    private void joinAsClient() {
        player = host.login(playerName, 4);
        mc.setPlayer(player);
        mc.setWorld(host.world());
    }

    private static GuiScreen need(GuiScreen screen) {
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return screen;
    }

    private static boolean on(String value) {
        if (!value.equals("on") && !value.equals("off")) {
            throw new IllegalArgumentException("on or off, not " + value);
        }
        return value.equals("on");
    }

    private static String describe(GuiScreen screen) {
        return screen.getClass().getSimpleName() + " " + screen.field_146294_l + "x" + screen.field_146295_m;
    }

    /** The character a key types: a letter or digit key its own character, a few others theirs. */
    private static char typedChar(String keyName) {
        if (keyName.length() == 1) {
            return keyName.toLowerCase(Locale.ROOT).charAt(0);
        }
        switch (keyName) {
            case "SPACE":
                return ' ';
            case "RETURN":
                return '\r';
            case "BACK":
                return '\b';
            case "TAB":
                return '\t';
            default:
                return 0;
        }
    }

    /**
     * A wheel event as LWJGL reports it: its fields hold the position in display pixels, y from
     * the bottom, and the wheel delta, which the screen reads in handleMouseInput.
     */
    private void wheel(GuiScreen screen, int x, int y, int delta) throws ReflectiveOperationException {
        int w = screen.field_146294_l;
        int h = screen.field_146295_m;
        // LWJGL's Mouse fills these private event fields itself in Mouse.next() from the window's
        // input queue. Here reflection writes them directly, after turning the scaled GUI position
        // into display pixels with y counted from the bottom. The wheel delta is then reset to 0
        // even if the screen throws, so no later read sees a stale wheel event.
        setMouse("event_x", (x * mc.field_71443_c + w - 1) / w);
        setMouse("event_y", ((h - 1 - y) * mc.field_71440_d + h - 1) / h);
        setMouse("event_dwheel", delta);
        try {
            screen.func_146274_d();
        } finally {
            setMouse("event_dwheel", 0);
        }
    }

    private static void setMouse(String field, int value) throws ReflectiveOperationException {
        Field f = Mouse.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(null, value);
    }

    private void interact() {
        Entity nearest = null;
        for (Entity e : host.world().field_72996_f) {
            if (e != player && !e.field_70128_L && (nearest == null || player.func_70068_e(e) < player.func_70068_e(nearest))) {
                nearest = e;
            }
        }
        if (nearest == null) {
            throw new IllegalStateException("no entity to interact with");
        }
        boolean canceled = host.interact(player, nearest);
        out.println("[interact] " + nearest + (canceled ? " (handled by a mod)" : " (not handled)"));
    }

    private void spawn(String[] w) {
        Entity entity;
        if (w[1].equals("chicken")) {
            entity = new EntityChicken(host.world());
            entity.setPosition(player.field_70165_t + 2, player.field_70163_u, player.field_70161_v);
        } else if (w[1].equals("item")) {
            Item item = Item.byName(w[2].contains(":") ? w[2] : "minecraft:" + w[2]);
            if (item == null) {
                throw new IllegalArgumentException("no item named " + w[2]);
            }
            int count = w.length > 3 ? Integer.parseInt(w[3]) : 1;
            entity = new EntityItem(host.world(), player.field_70165_t + 1, player.field_70163_u,
                    player.field_70161_v, new ItemStack(item, count));
        } else {
            throw new IllegalArgumentException("spawn chicken | spawn item <item> [count]");
        }
        host.world().func_72838_d(entity);
        out.println("[spawn] " + entity);
    }

    /** A statistic the way the mod names it: a public field of AchievementList or StatList. */
    private static StatBase stat(Class<?> holder, String name) throws IllegalAccessException {
        for (Field f : holder.getFields()) {
            if (StatBase.class.isAssignableFrom(f.getType()) && f.getName().equalsIgnoreCase(name)) {
                return (StatBase) f.get(null);
            }
        }
        throw new IllegalArgumentException("no " + holder.getSimpleName() + "." + name);
    }

    private void restart() {
        Map<String, Integer> online = new LinkedHashMap<String, Integer>();
        for (EntityPlayerMP p : host.server().func_71203_ab().getPlayers()) {
            online.put(p.func_70005_c_(), p.permissionLevel);
        }
        if (mc.field_71462_r != null) {
            mc.func_147108_a(null);
        }
        host.restart();
        out.println("[host] server restarted from " + host.server().getWorldDirectory());
        joinAsClient();
        for (Map.Entry<String, Integer> e : online.entrySet()) {
            if (!e.getKey().equals(playerName)) {
                host.login(e.getKey(), e.getValue());
            }
        }
    }

    private void status() {
        out.printf(Locale.ROOT, "player %s at %.2f %.2f %.2f%s%s, health %.1f%n", player.func_70005_c_(),
                player.field_70165_t, player.field_70163_u, player.field_70161_v,
                player.func_70093_af() ? ", sneaking" : "", player.func_70090_H() ? ", in water" : "",
                player.func_110143_aJ());
        out.println("  inventory: " + stacks(player.field_71071_by));
        List<String> effects = new ArrayList<String>();
        for (PotionEffect e : player.func_70651_bq()) {
            Potion potion = Potion.field_76425_a[e.func_76456_a()];
            effects.add(e.func_76456_a() + " " + (potion == null ? "?" : potion.func_76393_a())
                    + " amplifier " + e.func_76458_c() + " " + e.func_76459_b() / 20 + "s");
        }
        out.println("  effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        IInventory open = player.getOpenInventory();
        out.println("  open container: " + (open == null ? "none" : open.func_145825_b() + " " + stacks(open)));
        out.println("entities:");
        for (Entity e : host.world().field_72996_f) {
            StringBuilder s = new StringBuilder(String.format(Locale.ROOT, "  #%d %s at %.2f %.2f %.2f",
                    e.func_145782_y(), e.getClass().getSimpleName(), e.field_70165_t, e.field_70163_u, e.field_70161_v));
            if (e instanceof EntityPlayer) {
                s.append(" player ").append(e.func_70005_c_());
            }
            if (e instanceof EntityLiving && ((EntityLiving) e).hasCustomNameTag()) {
                s.append(" name \"").append(((EntityLiving) e).func_94057_bL()).append('"');
            }
            if (e instanceof EntityItem) {
                s.append(" item ").append(((EntityItem) e).func_92059_d());
            }
            DataWatcher data = e.getDataWatcher();
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                if (data.has(i)) {
                    values.append(values.length() == 0 ? "" : ", ").append(i).append("=\"").append(data.get(i)).append('"');
                }
            }
            if (values.length() > 0) {
                s.append(" data {").append(values).append('}');
            }
            out.println(s);
        }
        SoundSystem sounds = mc.func_147118_V().getSoundManager().getSoundSystem();
        out.println("sound sources:" + (sounds.getSources().isEmpty() ? " none" : ""));
        for (SoundSystem.Source src : sounds.getSources().values()) {
            out.printf(Locale.ROOT, "  %s %s %s%s at %.2f %.2f %.2f%n", src.name, src.identifier,
                    src.playing ? "playing" : "stopped", src.loop ? " looped" : "", src.x, src.y, src.z);
        }
    }

    private static String stacks(IInventory inventory) {
        List<String> slots = new ArrayList<String>();
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (stack != null) {
                slots.add(i + ": " + stack);
            }
        }
        return slots.isEmpty() ? "empty" : String.join(", ", slots);
    }
}

// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common;

import java.util.ArrayList;
import java.util.List;

/** The loader's log: printf-style messages, printed and kept (the last 1000) for the host. */
public final class FMLLog {
    private static final List<String> MESSAGES = new ArrayList<String>();

    private FMLLog() {
    }

    public static void log(String level, String format, Object... data) {
        String text;
        try {
            text = String.format(format, data);
        } catch (RuntimeException e) {
            text = format;
        }
        String line = "[" + level + "] " + text;
        synchronized (MESSAGES) {
            MESSAGES.add(line);
            if (MESSAGES.size() > 1000) {
                MESSAGES.remove(0);
            }
        }
        System.out.println("[FML] " + line);
    }

    public static void info(String format, Object... data) {
        log("INFO", format, data);
    }

    public static void warning(String format, Object... data) {
        log("WARNING", format, data);
    }

    public static void fine(String format, Object... data) {
        log("FINE", format, data);
    }

    /** Kept lines, each "[LEVEL] text". */
    public static List<String> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<String>(MESSAGES);
        }
    }

    public static void clearMessages() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}

// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Translates keys with the mod's lang files on the classpath,
 * assets/petmod/lang/LANGUAGE.lang ("key=value" lines, '#' comments, UTF-8). The language is
 * en_US unless the host sets another; a key the file lacks comes back as it is.
 */
public class StatCollector {
    private static final String[] DOMAINS = {"petmod"};
    private static String language = "en_US";
    private static Map<String, String> table;

    /** translateToLocal. */
    public static synchronized String func_74838_a(String key) {
        if (table == null) {
            table = load(language);
        }
        String value = table.get(key);
        return value == null ? key : value;
    }

    private static Map<String, String> load(String code) {
        Map<String, String> result = new HashMap<String, String>();
        ClassLoader loader = StatCollector.class.getClassLoader();
        for (String domain : DOMAINS) {
            try {
                Enumeration<URL> files = loader.getResources("assets/" + domain + "/lang/" + code + ".lang");
                while (files.hasMoreElements()) {
                    read(files.nextElement(), result);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the " + code + " lang file", e);
            }
        }
        return result;
    }

    private static void read(URL url, Map<String, String> into) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                // Stores the value as written; the game also rewrites %d and %f placeholders to
                // %s.
                into.put(line.substring(0, eq), line.substring(eq + 1));
            }
        } finally {
            reader.close();
        }
    }
}

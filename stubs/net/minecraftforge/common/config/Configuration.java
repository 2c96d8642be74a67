// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A config file of categories holding typed keys:
 * <pre>
 * category {
 *     # comment
 *     I:key=1
 * }
 * </pre>
 * A key asked for that is not in the file gets its default and marks the config changed, so
 * save writes it.
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<String, Map<String, Property>>();
    private boolean changed;

    public Configuration(File file) {
        this.file = file;
        load();
    }

    /** Reads the file again; a missing file leaves the config empty. */
    public void load() {
        categories.clear();
        changed = false;
        if (file == null || !file.isFile()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String current = null;
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                // A category opened inside another one replaces it here rather than nesting under
                // it, and the next closing brace ends both; Forge keeps such categories as
                // children of the outer one.
                if (t.endsWith("{")) {
                    current = unquote(t.substring(0, t.length() - 1).trim()).toLowerCase(Locale.ROOT);
                    category(current);
                } else if (t.equals("}")) {
                    current = null;
                } else if (current != null && t.length() > 2 && t.charAt(1) == ':' && t.indexOf('=') > 2) {
                    int eq = t.indexOf('=');
                    String key = unquote(t.substring(2, eq).trim());
                    category(current).put(key, new Property(key, t.substring(eq + 1), t.charAt(0)));
                } else {
                    System.err.println("[Config] " + file.getName() + " line " + number + " not understood: " + t);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read " + file, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private Map<String, Property> category(String name) {
        Map<String, Property> cat = categories.get(name);
        if (cat == null) {
            cat = new TreeMap<String, Property>();
            categories.put(name, cat);
        }
        return cat;
    }

    private Property get(String category, String key, String defaultValue, String comment, char type) {
        Map<String, Property> cat = category(category.toLowerCase(Locale.ROOT));
        Property prop = cat.get(key);
        if (prop == null) {
            prop = new Property(key, defaultValue, type);
            cat.put(key, prop);
            changed = true;
        } else if (prop.getType() != type) {
            prop.setType(type);
            changed = true;
        }
        prop.comment = comment;
        return prop;
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        return get(category, key, Integer.toString(defaultValue), comment, 'I');
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        return get(category, key, defaultValue == null ? "" : defaultValue, comment, 'S');
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        return get(category, key, Boolean.toString(defaultValue), comment, 'B');
    }

    public Property get(String category, String key, double defaultValue, String comment) {
        return get(category, key, Double.toString(defaultValue), comment, 'D');
    }

    public boolean hasKey(String category, String key) {
        Map<String, Property> cat = categories.get(category.toLowerCase(Locale.ROOT));
        return cat != null && cat.containsKey(key);
    }

    public boolean hasChanged() {
        return changed;
    }

    public void save() {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new RuntimeException("Could not create " + parent);
        }
        Writer out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
            out.write("# Configuration file\n\n");
            for (Map.Entry<String, Map<String, Property>> cat : categories.entrySet()) {
                out.write(quote(cat.getKey()) + " {\n");
                boolean first = true;
                for (Property prop : cat.getValue().values()) {
                    if (!first) {
                        out.write("\n");
                    }
                    first = false;
                    if (prop.comment != null && !prop.comment.isEmpty()) {
                        for (String line : prop.comment.split("\n")) {
                            out.write("    # " + line + "\n");
                        }
                    }
                    out.write("    " + prop.getType() + ":" + quote(prop.getName()) + "=" + prop.getString() + "\n");
                }
                out.write("}\n\n\n");
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        changed = false;
    }

    private static String quote(String name) {
        return name.matches("[A-Za-z0-9_.\\-]+") ? name : "\"" + name + "\"";
    }

    private static String unquote(String name) {
        return name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
    }
}

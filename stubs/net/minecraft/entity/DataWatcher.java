// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity;

import java.util.Map;
import java.util.TreeMap;

/** Numbered values of an entity that the game would sync to clients (slots 0-31). */
public class DataWatcher {
    private final Map<Integer, Object> values = new TreeMap<Integer, Object>();

    /** addObject: registers a slot; a slot can be registered only once */
    public void func_75682_a(int id, Object value) {
        if (id < 0 || id > 31) {
            throw new IllegalArgumentException("Data watcher slot out of range: " + id);
        }
        if (values.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate data watcher slot " + id);
        }
        // Any value type is stored; Minecraft throws for types it cannot sync.
        values.put(id, value);
    }

    /** updateObject: changes a registered slot */
    public void func_75692_b(int id, Object value) {
        if (!values.containsKey(id)) {
            throw new IllegalArgumentException("Data watcher slot " + id + " is not registered");
        }
        values.put(id, value);
    }

    /** getWatchableObjectString */
    public String func_75681_e(int id) {
        return (String) values.get(id);
    }

    public Object get(int id) {
        return values.get(id);
    }

    public boolean has(int id) {
        return values.containsKey(id);
    }
}

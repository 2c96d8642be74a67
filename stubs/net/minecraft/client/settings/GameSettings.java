// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

/** The client's options: only the key bindings. */
public class GameSettings {
    /** The inventory key, E (LWJGL key code 18). */
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");

    private final List<KeyBinding> keyBindings = new ArrayList<KeyBinding>();

    public GameSettings() {
        keyBindings.add(field_151445_Q);
    }

    /** Host: every binding of this client, the game's and those added by ClientRegistry. */
    public List<KeyBinding> getKeyBindings() {
        return keyBindings;
    }
}

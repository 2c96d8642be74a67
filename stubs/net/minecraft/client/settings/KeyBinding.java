// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.settings;

/** A named key with a count of presses not yet handled. */
public class KeyBinding {
    private final String description;
    private final int keyCode;
    private final String category;
    private int pendingPresses;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** True once for each press; each call consumes one press. */
    public boolean func_151468_f() {
        if (pendingPresses == 0) {
            return false;
        }
        pendingPresses--;
        return true;
    }

    public int func_151463_i() {
        return keyCode;
    }

    /** Host: presses the key once. */
    public void press() {
        pendingPresses++;
    }

    /** Host: the translation key naming the binding. */
    public String getDescription() {
        return description;
    }
}

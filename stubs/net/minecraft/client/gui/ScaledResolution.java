// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/**
 * GUI scale for a window size: the largest factor that keeps the GUI at least 320x240.
 */
public class ScaledResolution {
    private final int factor;
    private final int scaledWidth;
    private final int scaledHeight;

    public ScaledResolution(Minecraft mc, int width, int height) {
        int f = 1;
        // The game caps this by its GUI scale option; not here.
        while (width / (f + 1) >= 320 && height / (f + 1) >= 240) {
            f++;
        }
        this.factor = f;
        this.scaledWidth = (width + f - 1) / f;
        this.scaledHeight = (height + f - 1) / f;
    }

    public int func_78325_e() {
        return factor;
    }

    /** Host: GUI width in scaled pixels. */
    public int getScaledWidth() {
        return scaledWidth;
    }

    /** Host: GUI height in scaled pixels. */
    public int getScaledHeight() {
        return scaledHeight;
    }
}

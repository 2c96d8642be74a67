// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

/** A texture made from an image in memory: keeps its pixels (ARGB); nothing is uploaded. */
public class DynamicTexture {
    private final int width;
    private final int height;
    private final int[] pixels;

    public DynamicTexture(BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.pixels = image.getRGB(0, 0, width, height, null, 0, width);
    }

    /** Host: width in pixels. */
    public int getWidth() {
        return width;
    }

    /** Host: height in pixels. */
    public int getHeight() {
        return height;
    }
}

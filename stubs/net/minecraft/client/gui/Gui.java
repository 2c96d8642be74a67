// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.gui;

/** Base of everything drawn on screen. Nothing draws in the stand-in. */
public class Gui {

    /** Fills a rectangle with an ARGB colour; does nothing here. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    /** Fills a rectangle with a vertical gradient; does nothing here. */
    protected void func_73733_a(int left, int top, int right, int bottom, int colorTop, int colorBottom) {
    }

    /** Draws a string centred on x, with a shadow. */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_78261_a(text, x - font.func_78256_a(text) / 2, y, color);
    }
}

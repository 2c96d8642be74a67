// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.gui;

/** Measures text with a fixed-width font (6 px a character, 4 px a space); drawing does nothing. */
public class FontRenderer {

    /** Width of the string in GUI pixels; "§x" formatting codes take no room. */
    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The game adds one per bold character; this stub does not.
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                width += c == ' ' ? 4 : 6;
            }
        }
        return width;
    }

    /** Draws the string; returns the x where it ends. */
    public int func_78276_b(String text, int x, int y, int color) {
        return x + func_78256_a(text);
    }

    /** Draws the string with a shadow; returns the x where it ends. */
    public int func_78261_a(String text, int x, int y, int color) {
        return x + func_78256_a(text) + 1;
    }
}

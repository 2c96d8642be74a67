/*
 * Draws the flat-coloured GUI pieces shared by the pet screens: a bordered gradient panel with a
 * centred title and a bevelled button with a scaled label. It also plays the standard button
 * click. Every shape goes through rect or gradientV, which switch GL state for untextured blended
 * drawing. Afterwards they leave texturing on, blending off and the colour reset to white, so
 * callers can draw text or textures straight after. Colours are packed ARGB ints that setColor
 * splits into floats.
 */
package ru.mirelio.pets.client.screen;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public final class Widgets {

    private Widgets() {
    }

    public static void panel(int x, int y, int width, int height, String title, FontRenderer font) {
        // Two frames are drawn 3 and 2 pixels outside the rectangle, then the gradient body, then
        // a 2-pixel accent strip along the top; each layer paints over the one before, so the
        // order matters.
        rect(x - 3, y - 3, x + width + 3, y + height + 3, 0xFF32240F);
        rect(x - 2, y - 2, x + width + 2, y + height + 2, 0xFF120A04);
        gradientV(x, y, x + width, y + height, 0xFF1C2531, 0xFF0A0E13);
        rect(x, y, x + width, y + 2, 0xFFB98B2E);

        if (title != null) {
            int tw = font.func_78256_a(title);
            font.func_78276_b(title, x + (width - tw) / 2, y + 9, 0xF4E9CE);
            // The underline sits 20 pixels below the top, is as wide as the title and is centred
            // on the panel.
            rect(x + width / 2 - tw / 2, y + 20, x + width / 2 + tw / 2, y + 21, 0x66B98B2E);
        }
    }

    public static void button(FontRenderer font, int x, int y, int width, int height, String text, boolean hover, boolean enabled) {
        rect(x - 2, y - 2, x + width + 2, y + height + 2, 0xFF0C0803);
        rect(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF4A3418);

        int base = enabled ? 0xFF6B4A1E : 0xFF5A5147;
        // Hover lightens only the top of the gradient, and only when enabled; the bottom is always
        // base darkened by 18. For example 0xFF6B4A1E becomes 0xFF59380C at the bottom, and
        // hovering lifts the top to 0xFF836236.
        int top = enabled ? (hover ? lighten(base, 24) : base) : base;
        gradientV(x, y, x + width, y + height, top, darken(base, 18));
        rect(x, y, x + width, y + 1, 0x66FFFFFF);
        rect(x, y + height - 1, x + width, y + height, 0x55000000);

        // Scale the label to fit the button width, within fixed bounds
        int tw = font.func_78256_a(text);
        // The scale is the width left after 6 pixels of padding per side, divided by the text
        // width, then clamped to 0.9..1.35. With width 100, a 40-pixel label gives 2.2 and is
        // clamped to 1.35, while a 120-pixel label gives 0.73 and becomes 0.9. Math.max(1, tw)
        // avoids dividing by zero on empty text.
        float scale = Math.max(0.9f, Math.min(1.35f, (width - 12f) / Math.max(1, tw)));
        GL11.glPushMatrix();
        GL11.glTranslatef(x + width / 2f, y + height / 2f, 0f);
        GL11.glScalef(scale, scale, 1f);
        // After the translate to the button centre, drawing at -tw/2, -4 centres the unscaled
        // text, so scaling grows it around the centre.
        font.func_78261_a(text, -tw / 2, -4, enabled ? 0xF6EBD3 : 0xC9BCA0);
        GL11.glPopMatrix();
    }

    public static void playClick() {
        Minecraft.func_71410_x().func_147118_V().func_147682_a(
                PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0f)
        );
    }

    private static void rect(int x1, int y1, int x2, int y2, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_QUADS);
        // Corners are listed starting at the bottom-left and going counter-clockwise on screen.
        GL11.glVertex2f(x1, y2);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x2, y1);
        GL11.glVertex2f(x1, y1);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    private static void gradientV(int left, int top, int right, int bottom, int colorTop, int colorBottom) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glBegin(GL11.GL_QUADS);
        // The colour is set before each pair of vertices, and smooth shading blends it from top to
        // bottom; the shade model goes back to flat afterwards.
        setColor(colorTop);
        GL11.glVertex2f(right, top);
        GL11.glVertex2f(left, top);
        setColor(colorBottom);
        GL11.glVertex2f(left, bottom);
        GL11.glVertex2f(right, bottom);
        GL11.glEnd();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    private static void setColor(int argb) {
        // Channels come from bits 24, 16, 8 and 0; an alpha byte of 0x66 gives 0.4, so 0x66B98B2E
        // draws at 40% opacity.
        float a = ((argb >> 24) & 255) / 255.0f;
        float r = ((argb >> 16) & 255) / 255.0f;
        float g = ((argb >> 8) & 255) / 255.0f;
        float b = (argb & 255) / 255.0f;
        GL11.glColor4f(r, g, b, a);
    }

    private static int lighten(int color, int delta) {
        // Alpha is kept, and each channel is capped at 255 so lightening never spills into the
        // neighbouring channel.
        int a = (color >> 24) & 255;
        int r = Math.min(255, ((color >> 16) & 255) + delta);
        int g = Math.min(255, ((color >> 8) & 255) + delta);
        int b = Math.min(255, (color & 255) + delta);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int darken(int color, int delta) {
        // Works like lighten, but floors each channel at 0 instead.
        int a = (color >> 24) & 255;
        int r = Math.max(0, ((color >> 16) & 255) - delta);
        int g = Math.max(0, ((color >> 8) & 255) - delta);
        int b = Math.max(0, (color & 255) - delta);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

/*
 * Draws pet previews for client screens with immediate-mode OpenGL. The views are a showcase
 * panel, a reveal burst, a bare icon and a framed thumbnail, each with a locked variant, plus a
 * chest icon and an animated mystery emblem. Each preview call paints its backdrop or frame first,
 * then fetches the pet's asset from PetPreviewRepository by system name. It draws the 3D mesh if
 * there is one, or else the name's first letter. Layering comes only from call order, since each
 * 2D primitive leaves texturing on, blending off and the colour white when it returns, so helpers
 * can be called in any sequence. The boolean results report whether the mesh was drawn, except
 * renderThumbnail, which returns true in both cases.
 */
package ru.mirelio.pets.client.preview;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.client.preview.PetPreviewRepository.PreviewAsset;

/**
 * Static helpers only, with no instance state, and marked for the client side.
 */
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public final class PetPreviewRenderer {

    /**
     * Z translation used in drawModel, so the mesh is drawn at a fixed depth apart from the z 0
     * used by the flat primitives.
     */
    private static final int MODEL_Z = 220;
    /**
     * Added to every yaw, so a yaw of 0 turns the mesh half a turn about its vertical axis; the
     * thumbnail's fixed yaw of 18 becomes 198 degrees.
     */
    private static final float MODEL_FACING_OFFSET = 180.0F;

    private PetPreviewRenderer() {
    }

    /**
     * For a 200 by 160 panel, the pedestal is centred at (x+100, y+118.4) with radii 60 by 12, and
     * the mesh is centred at y+78.4 with scale min(200,160)*0.70 = 112. The pedestal is painted
     * before the mesh, so the mesh overlaps it.
     */
    public static boolean renderShowcase(String systemName, int x, int y, int width, int height, int accentColor, float yaw, float pitch) {
        drawShowcaseBackdrop(x, y, width, height, accentColor);

        PreviewAsset asset = PetPreviewRepository.get(systemName);
        float pedestalCX = x + width * 0.5F;
        float pedestalCY = y + height * 0.74F;
        drawPedestal(pedestalCX, pedestalCY, width * 0.30F, height * 0.075F, accentColor);
        if (!asset.hasMesh()) {
            drawGlyph(systemName, x, y, width, height, accentColor);
            return false;
        }
        float scale = Math.min(width, height) * 0.70F;
        float centerY = y + height * 0.49F;
        drawModel(asset, pedestalCX, centerY, scale, yaw, pitch);
        return true;
    }

    /**
     * Uses the same backdrop and pedestal geometry as renderShowcase, but draws a question mark in
     * place of the model and never looks up an asset.
     */
    public static void renderShowcaseLocked(int x, int y, int width, int height, int accentColor) {
        drawShowcaseBackdrop(x, y, width, height, accentColor);
        drawPedestal(x + width * 0.5F, y + height * 0.74F, width * 0.30F, height * 0.075F, accentColor);
        drawQuestionMark(x + width / 2.0F, y + height * 0.44F, Math.min(width, height) * 0.34F, accentColor);
    }

    /**
     * The first gradient fills the whole panel, and the second darkens the lower third from 66% of
     * the height down. The third layer runs from alpha 0 at the centre to 0xCC at the rim, so it
     * darkens the corners like a vignette. The last layer is an accent halo, with alpha 95 at the
     * centre fading to 0.
     */
    private static void drawShowcaseBackdrop(int x, int y, int width, int height, int accentColor) {
        gradientV(x, y, x + width, y + height, 0xFF1A2531, 0xFF090D13);
        gradientV(x, y + height * 0.66F, x + width, y + height, 0xFF12202C, 0xFF070B10);
        radialGlow(x + width / 2.0F, y + height / 2.0F, width * 0.72F, height * 0.72F, 0x00060A0F, 0xCC03060A);
        radialGlow(x + width / 2.0F, y + height * 0.50F, width * 0.34F, height * 0.36F, withAlpha(accentColor, 95), withAlpha(accentColor, 0));
    }

    /**
     * rayRotation is in degrees and spins the 12 rays. The ray radius uses the larger side, so a
     * 240 by 180 area gives 240*0.62 = 148.8. Rays and glow go down first, so the pedestal and
     * mesh sit on top of them.
     */
    public static boolean renderReveal(String systemName, int x, int y, int width, int height, int accentColor, float yaw, float rayRotation) {
        float cx = x + width * 0.5F;
        float modelCY = y + height * 0.46F;
        drawBurstRays(cx, modelCY, Math.max(width, height) * 0.62F, accentColor, rayRotation, 12);
        radialGlow(cx, modelCY, width * 0.34F, height * 0.34F, withAlpha(accentColor, 120), withAlpha(accentColor, 0));

        drawPedestal(cx, y + height * 0.76F, width * 0.28F, height * 0.06F, accentColor);

        PreviewAsset asset = PetPreviewRepository.get(systemName);
        if (!asset.hasMesh()) {
            drawGlyph(systemName, x, y, width, height, accentColor);
            return false;
        }
        // The pitch is fixed at 12 degrees here, since this view takes no pitch argument.
        drawModel(asset, cx, modelCY, Math.min(width, height) * 0.62F, yaw, 12.0F);
        return true;
    }

    /**
     * No backdrop is drawn. For size 32, the mesh is centred at (x+16, y+14.72) with scale 23.68.
     */
    public static boolean renderIcon(String systemName, int x, int y, int size, float yaw, float pitch) {
        PreviewAsset asset = PetPreviewRepository.get(systemName);
        if (!asset.hasMesh()) {
            drawGlyph(systemName, x, y, size, size, 0xFFEAD8AE);
            return false;
        }
        drawModel(asset, x + size / 2.0F, y + size * 0.46F, size * 0.74F, yaw, pitch);
        return true;
    }

    /**
     * Only the glowing question mark is drawn, with no frame or pedestal.
     */
    public static void renderIconLocked(int x, int y, int size, int accentColor) {
        drawQuestionMark(x + size / 2.0F, y + size * 0.42F, size * 0.34F, accentColor);
    }

    /**
     * The fallback letter box is inset 4px on each side and ends 10px above the bottom, which
     * keeps it clear of the rarity gem centred 5px above the bottom edge. The mesh uses a fixed
     * yaw of 18 and pitch of 10, so thumbnails do not animate.
     */
    public static boolean renderThumbnail(String systemName, int x, int y, int size, int accentColor, boolean selected, boolean active) {
        drawThumbFrame(x, y, size, accentColor, selected, active);
        PreviewAsset asset = PetPreviewRepository.get(systemName);
        if (!asset.hasMesh()) {
            drawGlyph(systemName, x + 4, y + 2, size - 8, size - 12, accentColor);
        } else {
            drawModel(asset, x + size * 0.5F, y + size * 0.46F, size * 0.74F, 18.0F, 10.0F);
        }
        drawRarityGem(x + size / 2.0F, y + size - 5.0F, 4.0F, accentColor);
        return true;
    }

    /**
     * Calls the frame with active set to false, so a locked slot shows the accent border only when
     * selected and the dark brown border otherwise.
     */
    public static void renderThumbnailLocked(int x, int y, int size, int accentColor, boolean selected) {
        drawThumbFrame(x, y, size, accentColor, selected, false);
        drawQuestionMark(x + size / 2.0F, y + size * 0.42F, size * 0.36F, accentColor);
        drawRarityGem(x + size / 2.0F, y + size - 5.0F, 4.0F, accentColor);
    }

    private static void drawThumbFrame(int x, int y, int size, int accentColor, boolean selected, boolean active) {
        // selected takes priority over active, so a selected and active slot gets the accent
        // colour rather than the green border.
        int outer = selected ? accentColor : (active ? 0xFF2F6B3A : 0xFF3A2C18);
        // The frame layers go from the outside in: a drop shadow 2px down and right of the dark
        // outer edge, that edge, the colored border, an inner edge, then the gradient fill. Each
        // one paints over the previous, so the shadow shows only below and right of the frame.
        Gui.func_73734_a(x - 1, y + size - 1, x + size + 5, y + size + 5, 0x66000000);
        Gui.func_73734_a(x - 3, y - 3, x + size + 3, y + size + 3, 0xFF0C0803);
        Gui.func_73734_a(x - 2, y - 2, x + size + 2, y + size + 2, outer);
        Gui.func_73734_a(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF161009);
        gradientV(x, y, x + size, y + size, 0xFF1C242E, 0xFF0B0F15);
        // The accent glow is added only for the selected slot, after the fill, so it tints the
        // fill.
        if (selected) {
            radialGlow(x + size / 2.0F, y + size * 0.45F, size * 0.50F, size * 0.50F, withAlpha(accentColor, 70), withAlpha(accentColor, 0));
        }
    }

    // ----- 3D-looking pedestal (flattened torus) built from stacked ellipses -----

    public static void drawPedestal(float cx, float cy, float rx, float ry, int accentColor) {
        // Each ellipse is smaller and sits 1 to 1.5px higher than the one before. This leaves a
        // crescent of each lower layer showing along the bottom edge, and that gives the rim its
        // apparent thickness. For example, rx 60 and ry 12 give a rim face of 52.8 by 10.32,
        // centred 2.5px above cy.
        fillEllipse(cx, cy + 4.0F, rx * 1.05F, ry * 1.10F, 0x66000000);          // contact shadow
        fillEllipse(cx, cy, rx, ry, 0xFF171C22);                                  // far bottom rim edge shadow
        fillEllipse(cx, cy - 1.5F, rx * 0.94F, ry * 0.94F, withAlpha(accentColor, 150)); // bottom rim glow
        fillEllipse(cx, cy - 2.5F, rx * 0.88F, ry * 0.86F, 0xFF2B333D);          // bottom rim face
        fillEllipse(cx, cy - 3.5F, rx * 0.74F, ry * 0.72F, 0xFF3A444F);          // inner recess
        fillEllipse(cx, cy - 4.5F, rx * 0.58F, ry * 0.56F, 0xFF454F5B);          // inner ring
    }

    // ----- Closed chest icon (side bands, brass rim, lock) drawn with primitives -----

    public static void drawChestIcon(float cx, float cy, float scale, boolean glow) {
        // The base chest is 24 by 18 units times scale. At scale 2 it is 48 by 36, with lidH
        // 15.84, so the lid meets the body at cy-18+15.84 = cy-2.16.
        float w = 24.0F * scale;
        float h = 18.0F * scale;
        float lidH = h * 0.44F;
        float x1 = cx - w / 2.0F;
        float x2 = cx + w / 2.0F;
        float top = cy - h / 2.0F;
        float bottom = cy + h / 2.0F;
        float lidBottom = top + lidH;

        if (glow) {
            radialGlow(cx, cy, w * 1.05F, h * 1.15F, withAlpha(0xFFE9C46A, 120), withAlpha(0xFFE9C46A, 0));
        }
        fillEllipse(cx, bottom + 2.5F * scale, w * 0.6F, 3.0F * scale, 0x55000000);   // shadow

        // body
        gradientV(x1, lidBottom, x2, bottom, 0xFF7A4A1E, 0xFF522F12);
        // lid (arched)
        gradientV(x1 - scale, top + lidH * 0.35F, x2 + scale, lidBottom, 0xFF8A5626, 0xFF6A3E17);
        // The ellipse's top reaches lidBottom-1.2*lidH, which is 0.2*lidH above top, and this
        // forms the arched crown. Its horizontal radius, w*0.52+scale, is a little wider than the
        // half-width, so the arch covers the lid's side edges.
        fillEllipse(cx, lidBottom - lidH * 0.35F, w * 0.52F + scale, lidH * 0.85F, 0xFF8A5626);

        // side bands
        int band = 0xFF3A2410;
        // The bands start just under the arch and run to the bottom, so they cross both the lid
        // and the body.
        drawRect(cx - w * 0.30F, top + lidH * 0.20F, cx - w * 0.30F + 2.0F * scale, bottom, band);
        drawRect(cx + w * 0.30F - 2.0F * scale, top + lidH * 0.20F, cx + w * 0.30F, bottom, band);

        // brass rim
        drawRect(x1, lidBottom - 1.0F * scale, x2, lidBottom + 1.0F * scale, 0xFFD9B04E);
        drawRect(x1, bottom - 1.0F * scale, x2, bottom, 0xFFB98B2E);
        // lock
        drawRect(cx - 3.0F * scale, lidBottom - 2.5F * scale, cx + 3.0F * scale, lidBottom + 4.0F * scale, 0xFFE9C46A);
        // A darker keyhole is painted inside the brass plate drawn just above, so the plate shows
        // around it on all sides.
        drawRect(cx - 1.2F * scale, lidBottom - 0.5F * scale, cx + 1.2F * scale, lidBottom + 2.5F * scale, 0xFF3A2410);
    }

    // ----- Generic radial glow -----

    public static void drawGlow(float cx, float cy, float rx, float ry, int centerColor, int edgeColor) {
        // A public entry point onto the private radial gradient, for callers outside this class.
        radialGlow(cx, cy, rx, ry, centerColor, edgeColor);
    }

    // ----- Mystery emblem: burst rays, glow, dashed ring, faceted gem, 3 twinkling dots -----

    public static void drawMysteryEmblem(float cx, float cy, float scale, float t) {
        int gold = 0xFFE9C46A;
        int violet = 0xFFB877E8;

        // t drives every part at a different rate: rays turn 34 degrees per unit of t, the dash
        // ring 22 degrees per unit, and the dots 1.5 radians per unit.
        drawBurstRays(cx, cy, 27.0F * scale, gold, t * 34.0F, 12);
        drawGlow(cx, cy, 23.0F * scale, 23.0F * scale, withAlpha(violet, 120), withAlpha(violet, 0));

        // dashed ring (no filled disc)
        int dashes = 10;
        for (int i = 0; i < dashes; i++) {
            // With 10 dashes the angular step is 36 degrees, and every dash shifts by the same
            // rotation, so the ring turns as one piece.
            double a = Math.toRadians(t * 22.0F) + i * (Math.PI * 2.0 / dashes);
            float dashX = cx + (float) Math.cos(a) * 20.0F * scale;
            float dashY = cy + (float) Math.sin(a) * 20.0F * scale;
            fillDiamond(dashX, dashY, 1.7F * scale, gold);
        }

        // faceted gem
        drawGem(cx, cy, 9.0F * scale, 11.0F * scale, 12.5F * scale);

        // Pulse dots
        for (int i = 0; i < 3; i++) {
            // The angle here is already in radians, with no toRadians. The three dots sit 120
            // degrees apart on an ellipse 15 wide and 11 high, times scale.
            double a = t * 1.5F + i * (Math.PI * 2.0 / 3.0);
            float sx = cx + (float) Math.cos(a) * 15.0F * scale;
            float sy = cy + (float) Math.sin(a) * 11.0F * scale;
            // twinkle stays in 0 to 1, and the 2.1 radian phase offset keeps the dots out of step.
            // Dot radius then ranges from 1.1 to 2.1 times scale, and alpha from 0 to 220.
            float twinkle = 0.5F + 0.5F * (float) Math.sin(t * 3.0F + i * 2.1F);
            fillDiamond(sx, sy, (1.1F + twinkle) * scale, withAlpha(0xFFFFFFFF, (int) (220.0F * twinkle)));
        }
    }

    /**
     * Faceted gem: four triangles over a slightly larger gold outline.
     * The crown is short, the pavilion converges to the bottom point.
     */
    private static void drawGem(float cx, float cy, float w, float hUp, float hDown) {
        // At scale 1 from drawMysteryEmblem (w 9, hUp 11, hDown 12.5), the tip is at cy-11, the
        // point at cy+12.5 and the girdle at cy-1.32, so the crown is much shorter than the
        // pavilion.
        float topY = cy - hUp;
        float botY = cy + hDown;
        float midY = cy - hUp * 0.12F;

        // gold outline strip (slightly larger shape underneath)
        fillQuad(
                cx, topY - 1.8F,
                cx + w + 1.8F, midY,
                cx, botY + 1.8F,
                cx - w - 1.8F, midY,
                0xFFE9C46A);

        float pull = 1.3F;                      // inset of the facets inside the outline
        int crownDark = 0xFF8A39C9;             // purple shaded
        int crownLight = 0xFFC98BF2;            // purple highlight
        int pavDark = 0xFF551C86;               // pavilion shaded
        int pavMid = 0xFF7B2FBF;                // pavilion mid

        // crown
        fillTri(cx, topY + pull, cx - w + pull, midY, cx, midY, crownDark);
        // Each half of the crown and pavilion is a triangle sharing the centre line at cx. The
        // left side is painted darker than the right, which gives the facet shading.
        fillTri(cx, topY + pull, cx + w - pull, midY, cx, midY, crownLight);
        // pavilion (converges to bottom point)
        fillTri(cx - w + pull, midY, cx, botY - pull, cx, midY, pavDark);
        fillTri(cx + w - pull, midY, cx, botY - pull, cx, midY, pavMid);

        // thin light line along the girdle
        drawThinLine(cx - w + pull, midY, cx + w - pull, midY, 0x88F2D9FF);

        // single tiny specular sparkle on the crown
        fillDiamond(cx + w * 0.28F, topY + hUp * 0.42F, 1.9F, 0xE8FFFFFF);
    }

    /** Single one-pixel line segment. */
    private static void drawThinLine(float x1, float y1, float x2, float y2, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glLineWidth(1.0F);
        GL11.glBegin(GL11.GL_LINES);
        GL11.glVertex2f(x1, y1);
        GL11.glVertex2f(x2, y2);
        GL11.glEnd();
        // Every primitive resets the same state on exit, with texturing on, blending off and
        // colour white. Textured or font drawing that follows therefore gets no leftover tint.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void fillTri(float x1, float y1, float x2, float y2, float x3, float y3, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_TRIANGLES);
        GL11.glVertex2f(x1, y1);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x3, y3);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void fillQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x1, y1);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x3, y3);
        GL11.glVertex2f(x4, y4);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // ----- Burst rays fanning out from a center -----

    public static void drawBurstRays(float cx, float cy, float radius, int color, float rotation, int rayCount) {
        // Each ray takes 40% of its angular slot. With 12 rays the slot is 30 degrees, so each ray
        // is 12 degrees wide with an 18 degree gap.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glBegin(GL11.GL_TRIANGLES);
        for (int i = 0; i < rayCount; i++) {
            double a0 = Math.toRadians(rotation + (360.0 / rayCount) * i);
            double a1 = a0 + Math.toRadians((360.0 / rayCount) * 0.40);
            // Colour is set per vertex inside glBegin. With smooth shading, the two outer tips at
            // alpha 0 and the centre at alpha 120 make each ray fade out toward its end.
            setColor(withAlpha(color, 0));
            GL11.glVertex2f(cx + (float) Math.cos(a0) * radius, cy + (float) Math.sin(a0) * radius);
            GL11.glVertex2f(cx + (float) Math.cos(a1) * radius, cy + (float) Math.sin(a1) * radius);
            setColor(withAlpha(color, 120));
            GL11.glVertex2f(cx, cy);
        }
        GL11.glEnd();
        // Restores flat shading, so later primitives that assume one colour per shape are not
        // interpolated.
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // ----- 3D mesh -----

    private static void drawModel(PreviewAsset asset, float centerX, float centerY, float scale, float yaw, float pitch) {
        ResourceLocation texture = asset.getTexture();
        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // The negative y scale below flips triangle winding. With culling off, faces are drawn
        // whichever way they wind.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        if (texture != null) {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            // Binds the asset's texture through the game's texture manager. With no texture,
            // texturing is turned off and the mesh is drawn in the white set above.
            Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        } else {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }
        GL11.glTranslatef(centerX, centerY, MODEL_Z);
        // y is negated because screen y grows downward while the mesh's y grows upward.
        GL11.glScalef(scale, -scale, scale);
        // Because GL applies the last rotation to vertices first, yaw spins the mesh about its own
        // vertical axis and pitch then tilts the result about the screen x axis.
        GL11.glRotatef(pitch, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(yaw + MODEL_FACING_OFFSET, 0.0F, 1.0F, 0.0F);
        // Lightmap coordinates of 240, 240 give full brightness, so the mesh does not depend on
        // world lighting.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        asset.getMesh().render();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // Depth testing is switched off again, and the matrix pop undoes the translate, scale and
        // rotations. Later 2D drawing is then not depth-compared against the mesh.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glPopMatrix();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // ----- Fallbacks & details -----

    private static void drawGlyph(String systemName, int x, int y, int width, int height, int accentColor) {
        // A null or empty name gives "?", and otherwise the first character is upper-cased, so
        // "fox" shows "F". The -4 offset centres the font's line of about 8px vertically.
        String letter = systemName == null || systemName.isEmpty() ? "?" : systemName.substring(0, 1).toUpperCase();
        int textWidth = Minecraft.func_71410_x().field_71466_p.func_78256_a(letter);
        Minecraft.func_71410_x().field_71466_p.func_78276_b(letter,
                (int) (x + width / 2.0F - textWidth / 2.0F),
                (int) (y + height / 2.0F - 4.0F),
                0xF0E6D0);
    }

    private static void drawQuestionMark(float cx, float cy, float size, int accentColor) {
        radialGlow(cx, cy, size, size, withAlpha(accentColor, 60), withAlpha(accentColor, 0));
        String glyph = "?";
        int textWidth = Minecraft.func_71410_x().field_71466_p.func_78256_a(glyph);
        // The font is scaled by size/9 but never below 1. A size of 34 gives about 3.78. The text
        // is drawn around the translated origin, so the offsets -textWidth/2 and -4 are in scaled
        // units and centre the glyph on (cx, cy).
        float s = Math.max(1.0F, size / 9.0F);
        GL11.glPushMatrix();
        GL11.glTranslatef(cx, cy, 0.0F);
        GL11.glScalef(s, s, 1.0F);
        Minecraft.func_71410_x().field_71466_p.func_78276_b(glyph, -textWidth / 2, -4, 0xEAD8AE);
        GL11.glPopMatrix();
    }

    private static void drawRarityGem(float cx, float cy, float radius, int accentColor) {
        // A dark diamond 1.5px larger gives the outline, the accent diamond fills it, and a small
        // white diamond up and to the left adds a highlight at 40% of the radius.
        fillDiamond(cx, cy, radius + 1.5F, 0xFF0C0803);
        fillDiamond(cx, cy, radius, accentColor);
        fillDiamond(cx - radius * 0.25F, cy - radius * 0.25F, radius * 0.4F, 0xCCFFFFFF);
    }

    // ----- GL 2D primitives -----

    private static void drawRect(float x1, float y1, float x2, float y2, int color) {
        // Takes float corners, so edges can fall between pixels. The vertex order does not matter
        // here because culling is not enabled by this class.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x1, y2);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x2, y1);
        GL11.glVertex2f(x1, y1);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Both top vertices get colorTop and both bottom ones colorBottom, and smooth shading blends
     * them down the quad. Swapping left and right in a row would not change the result.
     */
    private static void gradientV(float left, float top, float right, float bottom, int colorTop, int colorBottom) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glBegin(GL11.GL_QUADS);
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
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * The loop runs to segments inclusive, so the 49th rim vertex repeats the first and closes the
     * fan. 48 segments keep large ellipses looking round.
     */
    private static void fillEllipse(float cx, float cy, float rx, float ry, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        GL11.glVertex2f(cx, cy);
        int segments = 48;
        for (int i = 0; i <= segments; i++) {
            double ang = i * 2.0 * Math.PI / segments;
            GL11.glVertex2f(cx + (float) Math.cos(ang) * rx, cy + (float) Math.sin(ang) * ry);
        }
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * The centre vertex takes centerColor and all rim vertices take edgeColor. Passing a
     * transparent centre with an opaque edge, as the backdrop does, gives a vignette instead of a
     * glow.
     */
    private static void radialGlow(float cx, float cy, float rx, float ry, int centerColor, int edgeColor) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        setColor(centerColor);
        GL11.glVertex2f(cx, cy);
        setColor(edgeColor);
        int segments = 42;
        for (int i = 0; i <= segments; i++) {
            double ang = i * 2.0 * Math.PI / segments;
            GL11.glVertex2f(cx + (float) Math.cos(ang) * rx, cy + (float) Math.sin(ang) * ry);
        }
        GL11.glEnd();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * radius is the distance from the centre to each tip, so the diamond is 2*radius wide and
     * high.
     */
    private static void fillDiamond(float cx, float cy, float radius, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(cx, cy - radius);
        GL11.glVertex2f(cx + radius, cy);
        GL11.glVertex2f(cx, cy + radius);
        GL11.glVertex2f(cx - radius, cy);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void setColor(int argb) {
        // The & 0xFF mask removes the sign extension that >> brings for colours with alpha 0x80 or
        // more. For 0xCC03060A, alpha is 204/255 = 0.8.
        float a = ((argb >> 24) & 0xFF) / 255.0F;
        float r = ((argb >> 16) & 0xFF) / 255.0F;
        float g = ((argb >> 8) & 0xFF) / 255.0F;
        float b = (argb & 0xFF) / 255.0F;
        GL11.glColor4f(r, g, b, a);
    }

    private static int withAlpha(int color, int alpha) {
        // alpha is clamped to 0 to 255 before replacing the top byte, so withAlpha(0xFFE9C46A,
        // 120) gives 0x78E9C46A, and 300 would act as 255.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }
}

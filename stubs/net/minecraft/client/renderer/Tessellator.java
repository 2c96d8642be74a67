// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.renderer;

/** Batches vertices for drawing; a no-op here, since nothing draws. */
public class Tessellator {
    public static final Tessellator field_78398_a = new Tessellator();

    /** startDrawingQuads. */
    public void func_78382_b() {
    }

    /** setColorRGBA_F. */
    public void func_78369_a(float red, float green, float blue, float alpha) {
    }

    /** addVertex. */
    public void func_78377_a(double x, double y, double z) {
    }

    /** draw: returns the number of vertices drawn, none here. */
    public int func_78381_a() {
        // Always 0 here, unlike the game's count.
        return 0;
    }
}

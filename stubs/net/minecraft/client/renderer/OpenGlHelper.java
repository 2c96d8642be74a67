// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.renderer;

/** OpenGL helpers; no-ops here, since nothing draws. */
public class OpenGlHelper {
    /** The lightmap texture unit. */
    public static int field_77476_b = 0x84C1;

    /** setLightmapTextureCoords. */
    public static void func_77475_a(int textureUnit, float blockLight, float skyLight) {
    }
}

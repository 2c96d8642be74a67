// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/** Draws one kind of entity. */
public abstract class Render {
    /** Radius of the ground shadow. */
    protected float field_76989_e;
    protected RenderManager field_76990_c;

    /** doRender. */
    public abstract void func_76986_a(Entity entity, double x, double y, double z, float entityYaw, float partialTicks);

    /** getEntityTexture. */
    protected abstract ResourceLocation func_110775_a(Entity entity);

    /** The font of the render manager, or null before the renderer has one. */
    public FontRenderer func_76983_a() {
        return field_76990_c == null ? null : field_76990_c.getFontRenderer();
    }

    /** Host: set by RenderManager when the renderer is added. */
    public void setRenderManager(RenderManager manager) {
        this.field_76990_c = manager;
    }
}

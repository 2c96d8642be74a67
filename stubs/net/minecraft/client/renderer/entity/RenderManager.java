// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.Entity;

/** Holds the renderer of each entity class and the camera's turn. */
public class RenderManager {
    public static final RenderManager field_78727_a = new RenderManager();

    /** Camera yaw and pitch in degrees. */
    public float field_78735_i;
    public float field_78732_j;

    private final Map<Class<? extends Entity>, Render> renderers = new HashMap<Class<? extends Entity>, Render>();

    /** Host: sets the renderer of an entity class and gives it this manager. */
    public void addRenderer(Class<? extends Entity> entityClass, Render render) {
        renderers.put(entityClass, render);
        render.setRenderManager(this);
    }

    /** Host: the client's font, or null without a client. */
    public FontRenderer getFontRenderer() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.field_71466_p;
    }
}

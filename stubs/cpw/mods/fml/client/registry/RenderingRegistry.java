// Stand-in for Forge Mod Loader 1.7.10, written from what petmod calls; not FML's code.
package cpw.mods.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

/** Client registrations: entity renderers, handed to the render manager. */
public class RenderingRegistry {
    private static final Map<Class<? extends Entity>, Render> REGISTERED = new LinkedHashMap<Class<? extends Entity>, Render>();

    public static void registerEntityRenderingHandler(Class<? extends Entity> entityClass, Render renderer) {
        REGISTERED.put(entityClass, renderer);
        RenderManager.field_78727_a.addRenderer(entityClass, renderer);
    }

    /** Host: every renderer registered, by entity class. */
    public static Map<Class<? extends Entity>, Render> getRegisteredRenderers() {
        return REGISTERED;
    }
}

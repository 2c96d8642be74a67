// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/** Keeps the textures by name and which one is bound; it never touches OpenGL. */
public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<ResourceLocation, DynamicTexture>();
    private final Map<String, Integer> dynamicCounters = new HashMap<String, Integer>();
    private ResourceLocation bound;

    /** bindTexture. */
    public void func_110577_a(ResourceLocation location) {
        this.bound = location;
    }

    /** getDynamicTextureLocation: stores the texture under a new name "dynamic/NAME_N". */
    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        Integer count = dynamicCounters.get(name);
        int next = count == null ? 1 : count + 1;
        dynamicCounters.put(name, next);
        ResourceLocation location = new ResourceLocation(String.format("dynamic/%s_%d", name, next));
        textures.put(location, texture);
        return location;
    }

    /** Host: the texture stored under the name, or null. */
    public DynamicTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}

// Stand-in for Minecraft 1.21.1's TextureManager: dynamic textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        // The same name replaces the earlier texture; Minecraft appends a counter to each name.
        ResourceLocation location = ResourceLocation.withDefaultNamespace("dynamic/" + name);
        textures.put(location, texture);
        return location;
    }

    public void release(ResourceLocation location) {
        textures.remove(location);
    }

    public DynamicTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}

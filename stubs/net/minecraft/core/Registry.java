// Stand-in for Minecraft 1.21.1's Registry: hands out the holder of a key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    public Holder<T> getHolderOrThrow(ResourceKey<T> key) {
        return new Holder<>(key);
    }
}

// Stand-in for Minecraft 1.21.1's RegistryAccess: only what the frontline mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return new Registry<>();
    }
}

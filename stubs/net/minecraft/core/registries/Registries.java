// Stand-in for Minecraft 1.21.1's Registries: only the registry the frontline mod reaches.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BannerPattern;

public final class Registries {
    public static final ResourceKey<Registry<BannerPattern>> BANNER_PATTERN =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("banner_pattern"));
}

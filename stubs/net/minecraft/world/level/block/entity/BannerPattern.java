// Stand-in for Minecraft 1.21.1's BannerPattern: the type of the banner pattern registry.
package net.minecraft.world.level.block.entity;

public final class BannerPattern {
}

// Stand-in for Minecraft 1.21.1's Heightmap: only the type the frontline mod reads.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        WORLD_SURFACE
    }
}

// Stand-in for Minecraft 1.21.1's Blocks: the few plain blocks of the flat world.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = new Block("air", MapColor.NONE);
    public static final Block STONE = new Block("stone", MapColor.STONE);
    public static final Block GRASS_BLOCK = new Block("grass_block", MapColor.GRASS);
    public static final Map<String, Block> BY_ID = Map.of("air", AIR, "stone", STONE, "grass_block", GRASS_BLOCK);
}

// Stand-in for Minecraft 1.21.1's Block: an id, a map colour and one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final String id;
    private final MapColor mapColor;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id, MapColor mapColor) {
        this.id = id;
        this.mapColor = mapColor;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public MapColor defaultMapColor() {
        return mapColor;
    }

    /**
     * Gives the bare id, unlike Minecraft's Block, which prints Block{namespace:id}.
     */
    @Override
    public String toString() {
        return id;
    }
}

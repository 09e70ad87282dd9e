// Stand-in for Minecraft 1.21.1's Level: a flat world (grass at y 63 and below, air above) and the blocks set on it.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level {
    private static final int GROUND = 63;
    private final Map<Long, NavigableMap<Integer, BlockState>> columns;
    private final RegistryAccess registryAccess = new RegistryAccess();

    protected Level(Level sameWorld) {
        this.columns = sameWorld == null ? new HashMap<>() : sameWorld.columns;
    }

    public BlockState getBlockState(BlockPos pos) {
        NavigableMap<Integer, BlockState> column = columns.get(ChunkPos.asLong(pos.getX(), pos.getZ()));
        BlockState set = column == null ? null : column.get(pos.getY());
        if (set != null) return set;
        return (pos.getY() <= GROUND && pos.getY() >= getMinBuildHeight() ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        columns.computeIfAbsent(ChunkPos.asLong(pos.getX(), pos.getZ()), key -> new TreeMap<>()).put(pos.getY(), state);
        return true;
    }

    /**
     * Ignores the heightmap type and scans down from the highest set block or y 63.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        NavigableMap<Integer, BlockState> column = columns.get(ChunkPos.asLong(x, z));
        int y = column == null ? GROUND : Math.max(GROUND, column.lastKey());
        while (y >= getMinBuildHeight() && getBlockState(new BlockPos(x, y, z)).isAir()) y--;
        return y + 1;
    }

    /**
     * Always true here; Minecraft reports whether that chunk is loaded.
     */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}

// Stand-in for Minecraft 1.21.1's BlockPos: only what the frontline mod and the stand-in call.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;

public record BlockPos(int x, int y, int z) {

    public static final Codec<BlockPos> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockPos pos) {
            // This stub encodes a list of three ints, while Minecraft's codec writes an int
            // stream, which becomes an int array tag in NBT.
            return DataResult.success(ops.createList(List.of(ops.createInt(pos.x), ops.createInt(pos.y), ops.createInt(pos.z))));
        }

        public <T> DataResult<BlockPos> parse(DynamicOps<T> ops, T input) {
            List<Integer> xyz = ops.getList(input).result().orElse(List.of()).stream()
                    .map(t -> ops.getNumberValue(t).result().orElse(0).intValue()).toList();
            return xyz.size() == 3 ? DataResult.success(new BlockPos(xyz.get(0), xyz.get(1), xyz.get(2))) : DataResult.error();
        }
    };

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos immutable() {
        return this;
    }

    public BlockPos above(int distance) {
        return new BlockPos(x, y + distance, z);
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }
}

/*
 * Holds a box between two corner positions and answers whether a block lies inside it and how many
 * 16-block chunks it spans. The Y bounds are kept and saved, but contains and chunkCount read only
 * X and Z.
 */
package com.example.examplemod;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

/**
 * Зона боевых действий: прямоугольник по X и Z (высота не учитывается).
 */
public record Warzone(BlockPos minPos, BlockPos maxPos) {

    /**
     * Sorts each axis so minPos holds the smaller values, e.g. (10,70,-5) and (2,60,3) give min
     * (2,60,-5) and max (10,70,3).
     */
    public static Warzone normalized(BlockPos first, BlockPos second) {
        return new Warzone(
                new BlockPos(Math.min(first.getX(), second.getX()), Math.min(first.getY(), second.getY()), Math.min(first.getZ(), second.getZ())),
                new BlockPos(Math.max(first.getX(), second.getX()), Math.max(first.getY(), second.getY()), Math.max(first.getZ(), second.getZ()))
        );
    }

    public boolean contains(BlockPos pos) {
        return pos.getX() >= minPos.getX() && pos.getX() <= maxPos.getX()
                && pos.getZ() >= minPos.getZ() && pos.getZ() <= maxPos.getZ();
    }

    /** Число чанков зоны: от minX >> 4 до maxX >> 4 и от minZ >> 4 до maxZ >> 4. */
    public long chunkCount() {
        // >> 4 rounds toward negative infinity, so x from -1 to 16 covers chunks -1 to 1: 1 - (-1)
        // + 1 = 3.
        long chunksX = (maxPos.getX() >> 4) - (minPos.getX() >> 4) + 1;
        long chunksZ = (maxPos.getZ() >> 4) - (minPos.getZ() >> 4) + 1;
        return chunksX * chunksZ;
    }

    public static final Codec<Warzone> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.fieldOf("min").forGetter(Warzone::minPos),
            BlockPos.CODEC.fieldOf("max").forGetter(Warzone::maxPos)
    ).apply(i, Warzone::new));
}

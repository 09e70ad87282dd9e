// Stand-in for Minecraft 1.21.1's FriendlyByteBuf: a heap buffer that also carries NBT.
package net.minecraft.network;

import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {

    public FriendlyByteBuf() {
        super(ByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        ByteBufCodecs.COMPOUND_TAG.encode(this, tag);
        return this;
    }

    /**
     * This stub reads with no size limit, while Minecraft's readNbt caps how large the NBT may be.
     */
    public CompoundTag readNbt() {
        return ByteBufCodecs.COMPOUND_TAG.decode(this);
    }
}

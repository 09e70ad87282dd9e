/*
 * A packet wrapping an arbitrary compound tag, identified as "sync" under the mod's namespace.
 */
package com.example.examplemod.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FrontlineSyncPayload(CompoundTag data) implements CustomPacketPayload {
    public static final Type<FrontlineSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(FrontlineNetworking.MODID, "sync"));

    /**
     * The whole tag travels as NBT, and its keys and meaning are set by whichever code builds the
     * payload.
     */
    public static final StreamCodec<ByteBuf, FrontlineSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, FrontlineSyncPayload::data,
            FrontlineSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * A packet carrying a minimap corner and a size, identified as "minimap_sync" under the mod's
 * namespace.
 */
package com.example.examplemod.network;

import com.example.examplemod.FrontlineMinimapCorner;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FrontlineMinimapSyncPayload(FrontlineMinimapCorner corner, int size) implements CustomPacketPayload {
    public static final Type<FrontlineMinimapSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(FrontlineNetworking.MODID, "minimap_sync"));
    /**
     * The corner is encoded first with its own codec and the size second as a var int, and
     * decoding reads them in that same order into the constructor. Both sides must agree on this
     * field order.
     */
    public static final StreamCodec<ByteBuf, FrontlineMinimapSyncPayload> STREAM_CODEC = StreamCodec.composite(
            FrontlineMinimapCorner.STREAM_CODEC, FrontlineMinimapSyncPayload::corner,
            ByteBufCodecs.VAR_INT, FrontlineMinimapSyncPayload::size,
            FrontlineMinimapSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

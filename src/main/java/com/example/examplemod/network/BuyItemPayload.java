/*
 * A packet carrying one integer index, identified as "buy_item" under the mod's namespace.
 */
package com.example.examplemod.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BuyItemPayload(int itemIndex) implements CustomPacketPayload {
    public static final Type<BuyItemPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(FrontlineNetworking.MODID, "buy_item"));
    /**
     * The index is written as a fixed four-byte int and read back the same way, so any int value,
     * including negatives, round-trips unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, BuyItemPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeInt(payload.itemIndex),
            buf -> new BuyItemPayload(buf.readInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * A packet carrying a single integer money amount, identified as "money_sync" under the mod's
 * namespace.
 */
package com.example.examplemod.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MoneySyncPayload(int money) implements CustomPacketPayload {
    public static final Type<MoneySyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(FrontlineNetworking.MODID, "money_sync"));
    /**
     * A var int keeps small non-negative amounts to one or two bytes, while a negative amount
     * takes five bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, MoneySyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MoneySyncPayload::money,
            MoneySyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

// Stand-in for NeoForge's PacketDistributor: encodes each payload with its STREAM_CODEC, decodes it and hands it
// to its handler when the receiver is in this JVM (the client player, or the server).
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        deliver(payload, client != null && client.serverPlayer == player ? client : null);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : Minecraft.getInstance().singleplayerServer.getPlayerList().getPlayers()) {
            sendToPlayer(player, payload);
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, Minecraft.getInstance().player.serverPlayer);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(new RegistryAccess());
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        // Payloads for players other than the local one are encoded, decoded and dropped here;
        // NeoForge sends them over the network.
        if (receiver != null) registration.handler().handle(received, () -> receiver);
    }
}

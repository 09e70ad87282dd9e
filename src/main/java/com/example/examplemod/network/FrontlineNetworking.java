/*
 * Sets up this mod's network payloads and the server-side helpers that send state to clients. Four
 * server-to-client payloads carry frontline data, balance, minimap settings and the shop list;
 * their handlers queue the work onto the client thread. One client-to-server payload carries a
 * purchase request, checked and charged against the buyer's balance in EconomySavedData. The sync
 * methods serialise the saved data into a CompoundTag and send it through PacketDistributor.
 */
package com.example.examplemod.network;

import com.example.examplemod.FrontlineSavedData;
import com.example.examplemod.ShopSavedData;
import com.example.examplemod.client.ClientEconomyData;
import com.example.examplemod.client.ClientFrontlineData;
import com.example.examplemod.client.ShopScreen;
import com.example.examplemod.economy.EconomySavedData;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Subscribed on the mod bus, so register runs when payload handlers are registered, before any
 * packet is sent.
 */
@EventBusSubscriber(modid = FrontlineNetworking.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class FrontlineNetworking {
    public static final String MODID = "frontline";

    private FrontlineNetworking() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version attached to every payload registered below.
        PayloadRegistrar registrar = event.registrar("1");
        
        // Синхронизация данных фронта
        registrar.playToClient(FrontlineSyncPayload.TYPE, FrontlineSyncPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> ClientFrontlineData.load(payload.data()))
        );

        // Синхронизация баланса
        registrar.playToClient(MoneySyncPayload.TYPE, MoneySyncPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> ClientEconomyData.setMoney(payload.money()))
        );

        // Синхронизация настроек миникарты
        registrar.playToClient(FrontlineMinimapSyncPayload.TYPE, FrontlineMinimapSyncPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> {
                    // Corner and size are set together in one queued task, so the client never
                    // sees one updated without the other.
                    ClientFrontlineData.setMinimapCorner(payload.corner());
                    ClientFrontlineData.setMinimapSize(payload.size());
                })
        );

        // Синхронизация списка товаров в магазине
        registrar.playToClient(ShopSyncPayload.TYPE, ShopSyncPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> ShopScreen.open(payload.items()))
        );

        // Обработка покупки на сервере
        registrar.playToServer(BuyItemPayload.TYPE, BuyItemPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> {
                    // Purchases are only handled when the sender is a server player; anything else
                    // is ignored.
                    if (context.player() instanceof ServerPlayer player) {
                        ShopSavedData shopData = ShopSavedData.get(player.serverLevel());
                        List<ShopSavedData.ShopEntry> items = shopData.getItems();
                        int idx = payload.itemIndex();
                        // An out-of-range index is dropped without any message; with 3 items, only
                        // indexes 0 to 2 buy anything.
                        if (idx >= 0 && idx < items.size()) {
                            ShopSavedData.ShopEntry entry = items.get(idx);
                            EconomySavedData economy = EconomySavedData.get(player.serverLevel());
                            // removeBalance returns false when the charge fails, and then no item
                            // is given. The coins are taken before the item is handed over.
                            if (economy.removeBalance(player.getUUID(), entry.price())) {
                                // The copy keeps inventory insertion, which shrinks the stack it
                                // is given, from changing the stored shop entry.
                                ItemStack bought = entry.stack().copy();
                                // If the stack does not fit, or only part of it fits, whatever is
                                // left is dropped at the player.
                                if (!player.getInventory().add(bought) || !bought.isEmpty()) {
                                    player.drop(bought, false);
                                }
                                // The name is read from the shop entry, because the bought copy
                                // may already be empty.
                                player.sendSystemMessage(Component.literal("§aКуплено: " + entry.stack().getHoverName().getString()));
                                syncMoney(player); // Обновляем баланс клиенту
                            } else {
                                player.sendSystemMessage(Component.literal("§cНедостаточно монет!"));
                            }
                        }
                    }
                })
        );
    }

    /**
     * Рассылка данных фронта всем игрокам уровня.
     */
    public static void syncToAll(ServerLevel level, FrontlineSavedData data) {
        // The whole saved state is written into a fresh tag, and one payload is reused for every
        // player in this level; players in other levels get nothing.
        CompoundTag tag = data.save(new CompoundTag(), level.registryAccess());
        FrontlineSyncPayload payload = new FrontlineSyncPayload(tag);
        
        // Отправляем каждому игроку этого уровня
        for (ServerPlayer player : level.players()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    public static void syncMoney(ServerPlayer player) {
        // The balance comes from the economy data of the player's current level.
        int money = EconomySavedData.get(player.serverLevel()).getBalance(player.getUUID());
        PacketDistributor.sendToPlayer(player, new MoneySyncPayload(money));
    }

    public static void syncToPlayer(ServerPlayer player, FrontlineSavedData data) {
        // Same serialisation as syncToAll, but sent to a single player, using the registries of
        // that player's level.
        CompoundTag tag = data.save(new CompoundTag(), player.level().registryAccess());
        PacketDistributor.sendToPlayer(player, new FrontlineSyncPayload(tag));
    }
}

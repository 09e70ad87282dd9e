/*
 * Credits coins to players for kills, assists and sector captures, and pushes data to clients when
 * they log in. Each award adds to EconomySavedData for the player's level and then calls
 * FrontlineNetworking.syncMoney, so the client's copy of the balance follows the stored value.
 * Kill rewards come from the death event and assist rewards from AssistTracker. Sector-capture
 * rewards are paid only when rewardSectorCapture is called.
 */
package com.example.examplemod.economy;

import com.example.examplemod.FrontlineSavedData;
import com.example.examplemod.network.FrontlineNetworking;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber
public class EconomyEventHandler {

    /**
     * Coin amounts per event type, added through EconomySavedData.addBalance.
     */
    public static final int REWARD_KILL = 150;
    public static final int REWARD_ASSIST = 60;
    public static final int REWARD_MOB_KILL = 15;
    public static final int REWARD_SECTOR_CAPTURE = 250;

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled, so the client gets both its current balance and a
        // full frontline snapshot right after joining.
        if (event.getEntity() instanceof ServerPlayer player) {
            FrontlineNetworking.syncMoney(player);
            FrontlineNetworking.syncToPlayer(player, FrontlineSavedData.get(player.serverLevel()));
        }
    }

    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // Payouts need a server player as the damage source's entity, so deaths from the
        // environment or from mobs pay nothing.
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            ServerLevel level = killer.serverLevel();
            EconomySavedData economy = EconomySavedData.get(level);

            if (event.getEntity() instanceof ServerPlayer victim) {
                // ДС за убийцу
                if (victim != killer) {
                    // A player who kills themselves gets no kill reward, though the assist loop
                    // below still runs for them.
                    economy.addBalance(killer.getUUID(), REWARD_KILL);
                    killer.sendSystemMessage(Component.literal("§a+ " + REWARD_KILL + " монет за ликвидацию противника!"));
                    FrontlineNetworking.syncMoney(killer);
                }

                // ДС за ассистов
                List<UUID> assistants = AssistTracker.getAssistants(victim.getUUID(), killer.getUUID());
                // Assistants who are offline, for whom getPlayer returns null, are skipped before
                // addBalance, so they lose the 60 coins instead of getting them later.
                for (UUID assistUuid : assistants) {
                    ServerPlayer assistant = level.getServer().getPlayerList().getPlayer(assistUuid);
                    if (assistant != null) {
                        economy.addBalance(assistUuid, REWARD_ASSIST);
                        assistant.sendSystemMessage(Component.literal("§a+ " + REWARD_ASSIST + " монет за помощь в уничтожении!"));
                        FrontlineNetworking.syncMoney(assistant);
                    }
                }
            } else {
                // Мобы (ДС только убийце)
                economy.addBalance(killer.getUUID(), REWARD_MOB_KILL);
                // Mob kills pay 15 coins with no chat message; only the balance sync tells the
                // client.
                FrontlineNetworking.syncMoney(killer);
            }
        }
    }

    /**
     * Looks up each player's economy data from that player's own level; an empty list pays
     * nothing.
     */
    public static void rewardSectorCapture(List<ServerPlayer> playersInZone) {
        for (ServerPlayer player : playersInZone) {
            EconomySavedData economy = EconomySavedData.get(player.serverLevel());
            economy.addBalance(player.getUUID(), REWARD_SECTOR_CAPTURE);
            player.sendSystemMessage(Component.literal("§6+ " + REWARD_SECTOR_CAPTURE + " монет за успешный захват сектора!"));
            FrontlineNetworking.syncMoney(player);
        }
    }
}

package com.example.examplemod;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Проверяет процент захвата и разыгрывает победу.
 *
 * <p>Если команда набрала >= winThreshold (из {@link FrontlineSavedData}) —
 * флипаем matchActive в false, зовём sync(level) (на все подключённые клиенты)
 * и рассылаем заголовок.
 */
public final class FrontlineWinCondition {

    private FrontlineWinCondition() {}

    /**
     * Идемпотентная — если матч уже остановлен, ничего не делает. Считает % зоны,
     * которой владеет &lt;team&gt;, и при пересечении порога разыгрывает победу.
     */
    public static void checkVictory(ServerLevel level, FrontlineSavedData data, TeamOwner team) {
        // A stopped match returns here, so repeated checks after a win neither re-announce nor
        // re-sync.
        if (!data.isMatchActive()) return;

        Warzone zone = data.warzone();
        if (zone == null) return; // нет чего проверять
        long total = zone.chunkCount();
        // Prevents division by zero for an empty zone.
        if (total <= 0) return;

        long owned = data.countChunksOwnedBy(team.id());
        double share = (double) owned / total;

        // For example, 300 of 400 chunks gives 0.75, which meets the default threshold of 0.75.
        if (share >= data.winThreshold()) {
            // The match is stopped before the sync, so clients receive the frozen state.
            data.setMatchActive(false);
            data.sync(level);
            announceVictory(level, team, share);
        }
    }

    private static void announceVictory(ServerLevel level, TeamOwner team, double share) {
        // The share is rounded, so 0.746 is shown as 75%.
        int percent = (int) Math.round(share * 100.0);
        MinecraftServer server = level.getServer();

        // Чат — длинное сообщение.
        Component chatMessage = Component.literal(
                "Frontline: команда '" + team.id() + "' захватила " + percent +
                        "% территории и ПОБЕЖДАЕТ! Линия фронта заморожена — используйте " +
                        "/frontline match restart, чтобы начать новый матч."
        );
        server.getPlayerList().broadcastSystemMessage(chatMessage, false);

        // Заголовок — короткий, видно сразу.
        Component title = Component.literal("ПОБЕДА: " + team.id().toUpperCase());
        Component subtitle = Component.literal("Захвачено " + percent + "% территории");
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Timings are in ticks: 0.5 s fade-in, 5 s hold and 1 s fade-out at 20 ticks/s. This
            // packet is sent before the text packets.
            p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 100, 20));
            p.connection.send(new ClientboundSetTitleTextPacket(title));
            p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }
}

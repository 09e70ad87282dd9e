/*
 * After a player respawns, moves a server-side player who belongs to a scoreboard team to that
 * team's base. The base is read from FrontlineSavedData for the level the player respawned in, and
 * the player keeps their current yaw and pitch. Players without a team, or whose team has no
 * stored base, keep their normal respawn point.
 */
package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Телепортирует игрока на базу его команды после респавна,
 * если для команды игрока в SavedData задана базовая позиция.
 */
@EventBusSubscriber(modid = "frontline")
public final class TeamSpawnEvents {

    private TeamSpawnEvents() {}

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The event is also handled for entities that are not ServerPlayer; those are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.serverLevel();

        PlayerTeam scoreboardTeam = player.getTeam();
        if (scoreboardTeam == null) return;

        FrontlineSavedData data = FrontlineSavedData.get(level);
        // The base is looked up by team name, and null means no base has been set for that team.
        BlockPos basePos = data.getTeamBase(scoreboardTeam.getName());
        if (basePos == null) return;

        // Центр блока базы, на блок выше.
        player.teleportTo(level,
                basePos.getX() + 0.5,
                basePos.getY() + 1.0,
                basePos.getZ() + 0.5,
                player.getYRot(),
                player.getXRot()
        );
    }
}

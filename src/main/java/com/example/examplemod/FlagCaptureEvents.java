/*
 * Treats a player placing a banner inside the frontline zone as a capture attempt. onBlockPlace
 * runs a chain of checks: the zone, an active match, the banner colour mapped to the placer's
 * scoreboard team, and open space above. Any failure messages the player and deletes the placed
 * banner. On success it turns the held banner's pattern count into a square of chunks, which must
 * touch the team's front unless the centre chunk is a POI. It captures that square, then
 * floodFillEnclosedPockets claims every area the team now surrounds. Territory lives in
 * FrontlineSavedData, and the banner block is removed on every path past the zone check.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Установка баннера игроком в зоне считается попыткой захвата: цвет баннера определяет ближайшую
 * {@link TeamOwner}, и игрок должен состоять в этой команде.
 *
 * <p>Захват требует, чтобы хотя бы один из целевых чанков был первой линией команды или граничил с её
 * чанком; для точек интереса (POI) это условие не проверяется.
 */
@EventBusSubscriber(modid = "frontline")
public final class FlagCaptureEvents {
    /**
     * Number of blocks directly above the banner that isClearAbove requires to be air; with 4,
     * positions y+1 through y+4 are checked.
     */
    private static final int CLEAR_ABOVE_HEIGHT = 4;

    /**
     * Only static event handlers live here, so the class is never instantiated; the bus finds the
     * handlers through the class annotation.
     */
    private FlagCaptureEvents() {
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Client-side placement events are ignored, so saved data is touched on the server side.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        var state = event.getState();

        if (!(state.getBlock() instanceof AbstractBannerBlock bannerBlock)) return;

        BlockPos flagPos = event.getPos();

        // Banners placed by non-player entities return here and stay in the world as ordinary
        // blocks.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        FrontlineSavedData data = FrontlineSavedData.get(serverLevel);

        // Banners that fail this zone test are left as ordinary blocks; from here on the banner is
        // treated as a one-use marker.
        if (!data.isInsideZoneOrUnset(flagPos)) return;

        // Once the match has ended no territory change is accepted, and the banner is taken back
        // out of the world.
        if (!data.isMatchActive()) {
            player.displayClientMessage(Component.literal("§cFrontline: матч завершён — территория заморожена"), true);
            removeFlag(serverLevel, flagPos);
            return;
        }

        DyeColor bannerColor = bannerBlock.getColor();
        // The team comes from the banner colour, not from the player, so the next check rejects
        // both a banner of another team's colour and a player with no scoreboard team.
        TeamOwner matchedTeam = BannerColorMapping.nearestTeamFor(bannerColor);

        PlayerTeam scoreboardTeam = player.getTeam();
        if (scoreboardTeam == null || !scoreboardTeam.getName().equals(matchedTeam.id())) {
            player.displayClientMessage(Component.literal("§cFrontline: цвет баннера не совпадает с вашей командой"), true);
            removeFlag(serverLevel, flagPos);
            return;
        }

        if (!isClearAbove(serverLevel, flagPos)) {
            player.displayClientMessage(Component.literal("§cFrontline: над флагом должно быть чисто"), true);
            removeFlag(serverLevel, flagPos);
            return;
        }

        ChunkPos centerChunk = new ChunkPos(flagPos);
        // POI status of the centre chunk alone decides both the radius bonus and the waiver of the
        // front-line connection rule.
        boolean isPoiCapture = data.isPOI(centerChunk);
        
        // Читаем паттерны баннера (1x1, 2x2 или 3x3)
        int patternCount = 0;
        // Паттерны берутся из баннера в руке игрока
        ItemStack heldItem = player.getMainHandItem();
        // The pattern count comes from the held item, not the placed block: the main hand if it
        // holds a banner, otherwise the off hand. A stack without BANNER_PATTERNS leaves the count
        // at 0.
        if (!(heldItem.getItem() instanceof BannerItem)) {
            heldItem = player.getOffhandItem();
        }
        
        if (heldItem.has(DataComponents.BANNER_PATTERNS)) {
            BannerPatternLayers patterns = heldItem.get(DataComponents.BANNER_PATTERNS);
            if (patterns != null && !patterns.layers().isEmpty()) {
                patternCount = patterns.layers().size();
            }
        }
        
        // Radius is in chunks around the centre and gives a square 2r+1 chunks wide: 0 patterns
        // gives r=0 (1 chunk), 1–2 patterns give r=1 (3x3 = 9 chunks), 3 or more give r=2 (5x5 =
        // 25 chunks).
        int radius = 0; // 1x1
        if (patternCount == 1 || patternCount == 2) {
            radius = 1; // 2x2 (создаем 3x3 вокруг центра)
        } else if (patternCount >= 3) {
            radius = 2; // 3x3 (создаем 5x5 вокруг центра)
        }

        // Захват POI увеличивает радиус на 1
        if (isPoiCapture) {
            // Example: a 3-pattern banner on a POI chunk gets r=3, a 7x7 square of 49 chunks.
            radius += 1;
        }

        Set<ChunkPos> targetChunks = new HashSet<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                targetChunks.add(new ChunkPos(centerChunk.x + dx, centerChunk.z + dz));
            }
        }

        // One qualifying chunk anywhere in the square is enough; the search stops at the first
        // one.
        boolean hasConnection = false;
        for (ChunkPos chunk : targetChunks) {
            if (data.isFirstLineForTeam(chunk, matchedTeam.id()) || data.hasAdjacentTeamChunk(chunk, matchedTeam.id())) {
                hasConnection = true;
                break;
            }
        }

        // A POI capture skips the connection requirement, so it can land anywhere in the zone.
        if (!hasConnection && !isPoiCapture) {
            player.displayClientMessage(Component.literal("§cFrontline: слишком далеко от линии фронта!"), true);
            removeFlag(serverLevel, flagPos);
            return;
        }

        // Захватываем
        for (ChunkPos chunk : targetChunks) {
            // captureChunk is called for every chunk in the square, with no check here of its
            // current owner.
            data.captureChunk(serverLevel, chunk, matchedTeam.id());
        }

        // Автоматически закрашиваем окружённые командой карманы
        int filledCount = floodFillEnclosedPockets(data, matchedTeam.id(), serverLevel);

        // Синхронизируем данные
        data.sync(serverLevel);

        // The reported total adds the square to the auto-filled pocket chunks; the flood fill only
        // takes chunks it sees as not owned by this team.
        int totalCaptured = targetChunks.size() + filledCount;

        // The size shown is the side of the chunk square, e.g. r=2 prints 5x5; a POI capture
        // replaces this text.
        var message = "§aТерритория расширена (" + (radius * 2 + 1) + "x" + (radius * 2 + 1) + ")! Закрашено §e" + totalCaptured + " §aчанков!";
        if (isPoiCapture) {
            message = "§aТочка интереса (POI) захвачена! Всего закрашено §e" + totalCaptured + " §aчанков!";
        }
        
        serverLevel.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§6Frontline: §fкоманда '" + matchedTeam.id() + "' — " + message),
                false
        );

        // Victory is checked after the capture, pocket fill and sync, so it sees the new
        // territory.
        FrontlineWinCondition.checkVictory(serverLevel, data, matchedTeam);

        // The banner is removed even on success; ownership is kept only in saved data.
        removeFlag(serverLevel, flagPos);
    }

    /**
     * Chunk bounds come from the zone corners by >>4, a floor division by 16 that also holds for
     * negative coordinates (block -1 is chunk -1). Each unvisited chunk in those bounds that is
     * not owned by teamId starts a breadth-first search over 4-connected non-team chunks, and the
     * shared visited set puts each chunk in exactly one pocket. Pockets that avoid the outer ring
     * of the bounds are captured whatever their current owners. Returns the number captured, 0
     * when no warzone is set.
     */
    private static int floodFillEnclosedPockets(FrontlineSavedData data, String teamId, ServerLevel level) {
        Warzone zone = data.warzone();
        if (zone == null) return 0;
        
        int minX = zone.minPos().getX() >> 4;
        int maxX = zone.maxPos().getX() >> 4;
        int minZ = zone.minPos().getZ() >> 4;
        int maxZ = zone.maxPos().getZ() >> 4;
        
        Set<ChunkPos> visited = new HashSet<>();
        int totalAutoCaptured = 0;
        
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                ChunkPos startPos = new ChunkPos(x, z);
                if (teamId.equals(data.getChunkOwner(startPos)) || visited.contains(startPos)) continue;
                
                List<ChunkPos> currentPocket = new ArrayList<>();
                boolean isEnclosed = true;
                
                Queue<ChunkPos> queue = new LinkedList<>();
                queue.add(startPos);
                visited.add(startPos);
                
                while (!queue.isEmpty()) {
                    ChunkPos current = queue.poll();
                    currentPocket.add(current);
                    
                    // Reaching the edge marks the pocket as open, but the search continues so the
                    // whole region is marked visited and is not searched again from another start.
                    if (current.x == minX || current.x == maxX || current.z == minZ || current.z == maxZ) {
                        isEnclosed = false;
                    }
                    
                    ChunkPos[] neighbors = {
                        new ChunkPos(current.x + 1, current.z),
                        new ChunkPos(current.x - 1, current.z),
                        new ChunkPos(current.x, current.z + 1),
                        new ChunkPos(current.x, current.z - 1)
                    };
                    
                    for (ChunkPos n : neighbors) {
                        // Neighbours outside the bounds are never queued; leaving the area is
                        // detected by the edge test above instead.
                        if (n.x >= minX && n.x <= maxX && n.z >= minZ && n.z <= maxZ) {
                            if (!teamId.equals(data.getChunkOwner(n)) && !visited.contains(n)) {
                                visited.add(n);
                                queue.add(n);
                            }
                        }
                    }
                }
                
                if (isEnclosed) {
                    for (ChunkPos pocketChunk : currentPocket) {
                        data.captureChunk(level, pocketChunk, teamId);
                        totalAutoCaptured++;
                    }
                }
            }
        }
        return totalAutoCaptured;
    }

    /**
     * Returns false at the first non-air block among the CLEAR_ABOVE_HEIGHT positions above the
     * banner.
     */
    private static boolean isClearAbove(ServerLevel level, BlockPos flagPos) {
        for (int dy = 1; dy <= CLEAR_ABOVE_HEIGHT; dy++) {
            if (!level.getBlockState(flagPos.above(dy)).isAir()) {
                return false;
            }
        }
        return true;
    }

    private static void removeFlag(ServerLevel level, BlockPos pos) {
        // Flag 3 both triggers block updates and sends the change to clients, so players see the
        // banner vanish.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }
}

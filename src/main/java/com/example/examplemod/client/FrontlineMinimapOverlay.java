/*
 * Draws a square minimap in a corner of the HUD after each GUI render, rotated to the player's
 * heading, from chunk owners, team bases and POI chunks held in ClientFrontlineData. onRenderGui
 * keeps a client-side DynamicTexture sized 1.5 times the on-screen square and asks
 * updateMinimapTerrain to repaint it when the player enters a new chunk or every 20th frame in the
 * same chunk. The terrain is shaded through SatellitePalette, and the texture is shifted by the
 * player's drift since the last repaint. Ownership tints, base markers and POI markers are then
 * drawn on top in the same rotated pose, and an unrotated player dot and border finish it.
 */
package com.example.examplemod.client;

import com.example.examplemod.FrontlineMinimapCorner;
import com.example.examplemod.FrontlineSavedData;
import com.example.examplemod.TeamOwner;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "frontline", value = Dist.CLIENT)
public final class FrontlineMinimapOverlay {
    private static final int MARGIN = 6;

    private static final int RADIUS_CHUNKS = 10;

    private static DynamicTexture minimapTexture;
    private static ResourceLocation minimapTextureLoc;
    /**
     * Integer.MIN_VALUE matches no real chunk, so the first frame after startup or a texture
     * rebuild always repaints the terrain.
     */
    private static int lastChunkX = Integer.MIN_VALUE;
    private static int lastChunkZ = Integer.MIN_VALUE;
    // Позиция, вокруг которой нарисована текстура рельефа
    private static double terrainCamX;
    private static double terrainCamZ;
    /**
     * Counts render calls, not game ticks, and only while the chunk is unchanged, because the
     * chunk test short-circuits the increment.
     */
    private static int updateTicks = 0;

    private FrontlineMinimapOverlay() {
    }

    public static final class SatellitePalette {
        private SatellitePalette() {}

        /**
         * Maps a packed 0xRRGGBB colour to a darker palette, and the first matching branch wins.
         * Example: 0x7FB238 gives r=127, g=178, b=56; it is not blue-dominant, neutral or
         * wood-like, but g exceeds both r*1.1 and b*1.1, so the result is (30, 130, 29).
         */
        public static int processColor(int inputRgb) {
            int r = (inputRgb >> 16) & 0xFF;
            int g = (inputRgb >> 8) & 0xFF;
            int b = inputRgb & 0xFF;

            // Any colour where blue beats green and nearly matches red collapses to one fixed dark
            // colour.
            if (b > g && b > r * 0.9) {
                return 0x081C24;
            }

            // Neutral means red-green and green-blue gaps are both under 25, so near-greys and
            // similar tones are lifted slightly.
            boolean isNeutralOrGray = Math.max(Math.abs(r - g), Math.abs(g - b)) < 25;
            boolean isWoodOrStructure = (r > g) && (r - g < 50) && (g > b);

            if (isNeutralOrGray || isWoodOrStructure) {
                int brightR = (int)(r * 0.85 + 25);
                int brightG = (int)(g * 0.82 + 20);
                int brightB = (int)(b * 0.78 + 15);
                return (Mth.clamp(brightR, 0, 255) << 16) |
                        (Mth.clamp(brightG, 0, 255) << 8) |
                        Mth.clamp(brightB, 0, 255);
            }

            if (g > r * 1.1 && g > b * 1.1) {
                int newR = (int)(r * 0.20 + 5);
                int newG = (int)(g * 0.65 + 15);
                int newB = (int)(b * 0.35 + 10);

                return (Mth.clamp(newR, 0, 255) << 16) |
                        (Mth.clamp(newG, 0, 255) << 8) |
                        Mth.clamp(newB, 0, 255);
            }

            // Every remaining colour falls through to this general darkening with no lower clamp
            // needed, since all factors are positive.
            int newR = (int)(r * 0.60 + 10);
            int newG = (int)(g * 0.50 + 5);
            int newB = (int)(b * 0.40);

            return (Mth.clamp(newR, 0, 255) << 16) |
                    (Mth.clamp(newG, 0, 255) << 8) |
                    Mth.clamp(newB, 0, 255);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (mc.options.hideGui) return;
        if (mc.screen instanceof FrontlineMapScreen) return;

        Map<Long, String> owners = ClientFrontlineData.chunkOwners();
        Map<String, BlockPos> bases = ClientFrontlineData.teamBases();
        Map<Long, String> pois = ClientFrontlineData.poiChunks();

        // With no frontline data at all the minimap is not drawn, and the terrain texture is not
        // refreshed either.
        if (owners.isEmpty() && bases.isEmpty() && pois.isEmpty()) {
            return;
        }

        int baseSize = ClientFrontlineData.minimapSize();
        // Example: a 128-pixel minimap gets a 192-pixel texture. The extra margin exceeds the
        // square's diagonal factor of about 1.414, so the rotated texture still covers the
        // scissored square's corners at any yaw.
        int texSize = (int) Math.ceil(baseSize * 1.5);
        // The texture spans RADIUS_CHUNKS cells on each side of the player, so this is world
        // blocks per texture pixel.
        double blocksPerPixel = (RADIUS_CHUNKS * 2.0 * FrontlineSavedData.CELL_SIZE) / texSize;

        // Rebuilds the texture when it is missing or when the configured size changed; the old one
        // is released and closed first so its GPU handle is not left registered.
        if (minimapTexture == null || minimapTexture.getPixels() == null || minimapTexture.getPixels().getWidth() != texSize) {
            if (minimapTexture != null) {
                mc.getTextureManager().release(minimapTextureLoc);
                minimapTexture.close();
            }
            minimapTexture = new DynamicTexture(texSize, texSize, false);
            minimapTextureLoc = mc.getTextureManager().register("frontline_minimap_tex", minimapTexture);
            // A fresh texture is blank, so force the terrain to be redrawn
            lastChunkX = Integer.MIN_VALUE;
        }

        net.minecraft.world.phys.Vec3 playerPos = mc.player.position();
        double camX = playerPos.x;
        double camZ = playerPos.z;

        int currentChunkX = ((int) Math.floor(camX)) >> 4;
        int currentChunkZ = ((int) Math.floor(camZ)) >> 4;

        // Перерисовка при смене чанка и периодически (догружаемые чанки)
        if (currentChunkX != lastChunkX || currentChunkZ != lastChunkZ || ++updateTicks % 20 == 0) {
            updateMinimapTerrain(mc.level, camX, camZ, texSize, blocksPerPixel);
            lastChunkX = currentChunkX;
            lastChunkZ = currentChunkZ;
            // Remembers where the texture was centred so later frames can offset it instead of
            // repainting.
            terrainCamX = camX;
            terrainCamZ = camZ;
        }

        GuiGraphics gfx = event.getGuiGraphics();
        int screenW = gfx.guiWidth();
        int screenH = gfx.guiHeight();

        FrontlineMinimapCorner corner = ClientFrontlineData.minimapCorner();
        int[] origin = originFor(corner, baseSize, screenW, screenH);
        int x0 = origin[0];
        int y0 = origin[1];

        int centerX = x0 + (baseSize / 2);
        int centerY = y0 + (baseSize / 2);

        gfx.enableScissor(x0, y0, x0 + baseSize, y0 + baseSize);

        PoseStack pose = gfx.pose();
        pose.pushPose();
        pose.translate(centerX, centerY, 0);

        float playerYaw = mc.player.getYRot();
        // Rotates about the minimap centre by the player's yaw, so everything drawn until popPose
        // turns with the view direction.
        pose.mulPose(Axis.ZP.rotationDegrees(-playerYaw - 180.0F));

        pose.translate(-centerX, -centerY, 0);

        // Shifts the texture by how far the player moved since the last repaint. Example: with 2
        // blocks per pixel and the player 4 blocks east of terrainCamX, the texture moves 2 pixels
        // left.
        int texX0 = centerX - (texSize / 2) + (int) Math.round((terrainCamX - camX) / blocksPerPixel);
        int texY0 = centerY - (texSize / 2) + (int) Math.round((terrainCamZ - camZ) / blocksPerPixel);

        if (minimapTextureLoc != null) {
            RenderSystem.setShaderTexture(0, minimapTextureLoc);
            RenderSystem.texParameter(3553, 10241, 9728);
            RenderSystem.texParameter(3553, 10240, 9728);
            gfx.blit(minimapTextureLoc, texX0, texY0, 0, 0, texSize, texSize, texSize, texSize);
        } else {
            // Without a registered texture a translucent dark square stands in for the terrain.
            gfx.fill(x0, y0, x0 + baseSize, y0 + baseSize, 0xCC12140F);
        }

        // Only chunks within RADIUS_CHUNKS of the player's chunk are tinted; owned chunks further
        // away are skipped.
        for (int cx = currentChunkX - RADIUS_CHUNKS; cx <= currentChunkX + RADIUS_CHUNKS; cx++) {
            for (int cz = currentChunkZ - RADIUS_CHUNKS; cz <= currentChunkZ + RADIUS_CHUNKS; cz++) {
                String owner = owners.get(ChunkPos.asLong(cx, cz));
                if (owner == null) continue;

                int minX = cx << 4;
                int minZ = cz << 4;

                int px1 = centerX + (int) Math.round((minX - camX) / blocksPerPixel);
                int py1 = centerY + (int) Math.round((minZ - camZ) / blocksPerPixel);
                int px2 = centerX + (int) Math.round((minX + FrontlineSavedData.CELL_SIZE - camX) / blocksPerPixel);
                int py2 = centerY + (int) Math.round((minZ + FrontlineSavedData.CELL_SIZE - camZ) / blocksPerPixel);

                int color = TeamOwner.get(owner).color();
                // Keeps the team's RGB and forces alpha 0x60 so terrain stays visible beneath the
                // tint.
                int argb = 0x60000000 | (color & 0x00FFFFFF);

                gfx.fill(px1, py1, px2, py2, argb);
            }
        }

        for (Map.Entry<String, BlockPos> entry : bases.entrySet()) {
            BlockPos pos = entry.getValue();
            int bx = centerX + (int) Math.round((pos.getX() - camX) / blocksPerPixel);
            int bz = centerY + (int) Math.round((pos.getZ() - camZ) / blocksPerPixel);
            int color = TeamOwner.get(entry.getKey()).color();

            // Each base marker is a 6-pixel black square with a 4-pixel team-coloured square
            // inside.
            gfx.fill(bx - 3, bz - 3, bx + 3, bz + 3, 0xFF000000); // Обводка (черный)
            gfx.fill(bx - 2, bz - 2, bx + 2, bz + 2, 0xFF000000 | (color & 0x00FFFFFF)); // Заливка (цвет команды)
        }

        for (Map.Entry<Long, String> entry : pois.entrySet()) {
            ChunkPos cp = new ChunkPos(entry.getKey());
            // POI markers sit at the chunk's middle block, 8 blocks in from its minimum corner.
            int poiWorldX = (cp.x << 4) + 8;
            int poiWorldZ = (cp.z << 4) + 8;

            int px = centerX + (int) Math.round((poiWorldX - camX) / blocksPerPixel);
            int py = centerY + (int) Math.round((poiWorldZ - camZ) / blocksPerPixel);

            gfx.fill(px - 3, py - 3, px + 3, py + 3, 0xFF000000);
            gfx.fill(px - 2, py - 2, px + 2, py + 2, 0xFFFFD700);
        }

        // The player marker is drawn after the pose is popped, so it stays upright at the centre
        // while the map rotates.
        pose.popPose();

        // Цвет квадрата игрока
        gfx.fill(centerX - 2, centerY - 2, centerX + 2, centerY + 2, 0xFF000000);
        gfx.fill(centerX - 1, centerY - 1, centerX + 1, centerY + 1, 0xFFFFFF55);

        // The border is drawn after the scissor is removed because it lies one pixel outside the
        // clipped square.
        gfx.disableScissor();
        drawBorder(gfx, x0, y0, baseSize);
    }

    /**
     * Fills the whole texture in one pass, column by column, then uploads it; it relies on
     * onRenderGui having already created a texture of texSize.
     */
    private static void updateMinimapTerrain(Level level, double camX, double camZ, int texSize, double blocksPerPixel) {
        if (minimapTexture == null || minimapTexture.getPixels() == null) return;

        for (int px = 0; px < texSize; px++) {
            // Texture pixel texSize/2 maps to the camera position, and each pixel step moves
            // blocksPerPixel blocks.
            double worldX = camX + (px - texSize / 2.0) * blocksPerPixel;
            int bx = (int) Math.floor(worldX);

            int chunkX = bx >> 4;

            for (int pz = 0; pz < texSize; pz++) {
                double worldZ = camZ + (pz - texSize / 2.0) * blocksPerPixel;
                int bz = (int) Math.floor(worldZ);
                int chunkZ = bz >> 4;

                if (!level.hasChunk(chunkX, chunkZ)) {
                    // Pixels over unloaded chunks are painted near-black instead of querying the
                    // level.
                    minimapTexture.getPixels().setPixelRGBA(px, pz, 0xFF101010);
                    continue;
                }

                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);

                // Reads the block one below the WORLD_SURFACE height, the topmost block, never
                // going below the build floor.
                BlockPos pos = new BlockPos(bx, Math.max(level.getMinBuildHeight(), y - 1), bz);
                BlockState state = level.getBlockState(pos);
                net.minecraft.world.level.material.MapColor mapColor = state.getMapColor(level, pos);

                int finalRgb = SatellitePalette.processColor(mapColor.col);

                int r = (finalRgb >> 16) & 0xFF;
                int g = (finalRgb >> 8) & 0xFF;
                int b = finalRgb & 0xFF;

                // Shades by slope against the block to the north; when that chunk is not loaded
                // the same height is used, giving no shading. Example: a block 2 higher than its
                // north neighbour gets a factor of 1.16, while one 2 lower gets 0.84.
                int yNorth = level.hasChunk(chunkX, (bz - 1) >> 4) ? level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz - 1) : y;
                double diff = (y - yNorth) * 0.08;
                r = Math.min(255, Math.max(0, (int) (r * (1.0 + diff))));
                g = Math.min(255, Math.max(0, (int) (g * (1.0 + diff))));
                b = Math.min(255, Math.max(0, (int) (b * (1.0 + diff))));

                // Packs red into the lowest byte and blue above it, the channel order this image's
                // setPixelRGBA takes.
                int abgr = 0xFF000000 | (b << 16) | (g << 8) | r;
                minimapTexture.getPixels().setPixelRGBA(px, pz, abgr);
            }
        }
        minimapTexture.setFilter(false, false);
        minimapTexture.upload();
    }

    private static void drawBorder(GuiGraphics gfx, int x0, int y0, int size) {
        int x1 = x0 + size;
        int y1 = y0 + size;
        // Draws a one-pixel grey frame just outside the square: top, bottom, left, then right
        // edge.
        gfx.fill(x0 - 1, y0 - 1, x1 + 1, y0, 0xFFAAAAAA);
        gfx.fill(x0 - 1, y1, x1 + 1, y1 + 1, 0xFFAAAAAA);
        gfx.fill(x0 - 1, y0 - 1, x0, y1 + 1, 0xFFAAAAAA);
        gfx.fill(x1, y0 - 1, x1 + 1, y1 + 1, 0xFFAAAAAA);
    }

    /**
     * Returns the minimap's top-left corner, kept MARGIN pixels from the chosen screen edges.
     * Example: on a 480-wide screen with a 128 minimap, TOP_RIGHT gives x = 346.
     */
    private static int[] originFor(FrontlineMinimapCorner corner, int size, int screenW, int screenH) {
        return switch (corner) {
            case TOP_LEFT -> new int[]{MARGIN, MARGIN};
            case TOP_RIGHT -> new int[]{screenW - size - MARGIN, MARGIN};
            case BOTTOM_LEFT -> new int[]{MARGIN, screenH - size - MARGIN};
            case BOTTOM_RIGHT -> new int[]{screenW - size - MARGIN, screenH - size - MARGIN};
        };
    }
}

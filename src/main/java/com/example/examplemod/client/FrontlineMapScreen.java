/*
 * Shows a zoomable, draggable map of the client's warzone, with terrain shading, chunk ownership,
 * team bases, points of interest and the local player. The render method derives the zone's chunk
 * bounds and a centred viewport, then uses one static texture that holds the zone's terrain. That
 * texture is rebuilt only when the bounds change and is repainted every 20 render calls. Claims,
 * markers and the player are drawn over it inside a scissor rectangle. Dragging, scrolling and
 * right-clicking change the offset and zoom fields that render reads, and mouseClicked repeats the
 * same layout maths to turn a click into block coordinates.
 */
package com.example.examplemod.client;

import com.example.examplemod.FrontlineSavedData;
import com.example.examplemod.TeamOwner;
import com.example.examplemod.Warzone;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public class FrontlineMapScreen extends Screen {
    /**
     * Scale factor for the map inside the viewport. mouseScrolled keeps it between 0.6 and 5.0.
     */
    private float zoom = 1.0f;
    /**
     * Pan offset in screen pixels, added after centring. It is not scaled by zoom and has no
     * bounds, so the map can be dragged fully out of view.
     */
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    /**
     * Static, so the terrain texture and its bounds outlive a closed screen and are reused by the
     * next instance. The MIN_VALUE bounds never match a real zone until the first rebuild stores
     * real values.
     */
    private static DynamicTexture fullMapTexture;
    private static ResourceLocation fullMapTextureLoc;
    private static int cachedMinChunkX = Integer.MIN_VALUE;
    private static int cachedMaxChunkX = Integer.MIN_VALUE;
    private static int cachedMinChunkZ = Integer.MIN_VALUE;
    private static int cachedMaxChunkZ = Integer.MIN_VALUE;
    /**
     * Counts render calls, not game ticks, so the terrain repaint rate depends on frame rate. It
     * starts at zero for each new screen instance.
     */
    private int updateTicks = 0;

    public FrontlineMapScreen() {
        super(Component.literal("Карта фронта"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawn before the early return, so the missing-warzone message still has a background.
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        Warzone zone = ClientFrontlineData.warzone();
        if (zone == null) {
            guiGraphics.drawCenteredString(this.font, "Зона боевых действий (Warzone) не задана!", this.width / 2, this.height / 2, 0xFF5555);
            return;
        }

        // Arithmetic shift floors toward negative infinity, so x = -20 gives chunk -2. Min/max
        // lets the zone corners be given in either order; a zone from x = -20 to 40 spans chunks
        // -2..2, so chunksX = 5.
        int minChunkX = Math.min(zone.minPos().getX() >> 4, zone.maxPos().getX() >> 4);
        int maxChunkX = Math.max(zone.minPos().getX() >> 4, zone.maxPos().getX() >> 4);
        int minChunkZ = Math.min(zone.minPos().getZ() >> 4, zone.maxPos().getZ() >> 4);
        int maxChunkZ = Math.max(zone.minPos().getZ() >> 4, zone.maxPos().getZ() >> 4);

        int chunksX = maxChunkX - minChunkX + 1;
        int chunksZ = maxChunkZ - minChunkZ + 1;
        if (chunksX <= 0 || chunksZ <= 0) return;

        // The viewport is capped at 320 pixels and keeps margins of 20 at each side and 30 at top
        // and bottom. For a 480-wide screen, baseMapWidth = 320 and viewportX = 80.
        int baseMapWidth = Math.min(this.width - 40, 320);
        int baseMapHeight = Math.min(this.height - 60, 320);
        int viewportX = (this.width - baseMapWidth) / 2;
        int viewportY = (this.height - baseMapHeight) / 2;

        int scaledWidth = (int) (baseMapWidth * this.zoom);
        int scaledHeight = (int) (baseMapHeight * this.zoom);
        // Centring uses the size difference, so zoom scales around the viewport centre. At zoom
        // 1.15 the width is 368 and startX = 80 - 24 + offsetX.
        int startX = viewportX + (baseMapWidth - scaledWidth) / 2 + (int) this.offsetX;
        int startY = viewportY + (baseMapHeight - scaledHeight) / 2 + (int) this.offsetY;

        int texWidth = chunksX * FrontlineSavedData.CELL_SIZE;
        int texHeight = chunksZ * FrontlineSavedData.CELL_SIZE;

        Minecraft mc = Minecraft.getInstance();
        this.updateTicks++;

        // Re-create map texture if bounding rect changed or error
        boolean needsTextureReset = fullMapTexture == null || fullMapTexture.getPixels() == null
                || minChunkX != cachedMinChunkX || maxChunkX != cachedMaxChunkX
                || minChunkZ != cachedMinChunkZ || maxChunkZ != cachedMaxChunkZ;

        if (needsTextureReset) {
            if (fullMapTexture != null) {
                fullMapTexture.close();
            }
            // Closing the previous texture first frees its GPU memory before the replacement is
            // registered.
            fullMapTexture = new DynamicTexture(texWidth, texHeight, false);
            fullMapTextureLoc = mc.getTextureManager().register("frontline_fullmap_tex", fullMapTexture);
            cachedMinChunkX = minChunkX;
            cachedMaxChunkX = maxChunkX;
            cachedMinChunkZ = minChunkZ;
            cachedMaxChunkZ = maxChunkZ;
        }

        // Update pixels periodically or on texture replacement
        if (needsTextureReset || this.updateTicks % 20 == 0) {
            // mc.level may be null here; updateFullMapTerrain then returns without painting.
            updateFullMapTerrain(mc.level, minChunkX, maxChunkX, minChunkZ, maxChunkZ, texWidth, texHeight);
        }

        // Scissored clipping prevents dragging/zooming from breaking frame bounds
        guiGraphics.enableScissor(viewportX, viewportY, viewportX + baseMapWidth, viewportY + baseMapHeight);

        // Draw full terrain map
        if (fullMapTextureLoc != null) {
            RenderSystem.setShaderTexture(0, fullMapTextureLoc);
            // GL_TEXTURE_2D: min and mag filter set to GL_NEAREST
            RenderSystem.texParameter(3553, 10241, 9728);
            RenderSystem.texParameter(3553, 10240, 9728);
            // The whole texture is stretched to the scaled size, so every texture pixel takes the
            // same fraction of screen space in each direction.
            guiGraphics.blit(fullMapTextureLoc, startX, startY, 0, 0, scaledWidth, scaledHeight, scaledWidth, scaledHeight);
        }

        // Draw chunk claims
        float cellSizeX = (float) scaledWidth / chunksX;
        float cellSizeZ = (float) scaledHeight / chunksZ;
        Map<Long, String> owners = ClientFrontlineData.chunkOwners();

        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                long chunkKey = ChunkPos.asLong(cx, cz);
                String ownerId = owners.get(chunkKey);

                int x1 = startX + (int) ((cx - minChunkX) * cellSizeX);
                int y1 = startY + (int) ((cz - minChunkZ) * cellSizeZ);
                int x2 = startX + (int) ((cx - minChunkX + 1) * cellSizeX);
                int y2 = startY + (int) ((cz - minChunkZ + 1) * cellSizeZ);

                if (ownerId != null) {
                    TeamOwner team = TeamOwner.get(ownerId);
                    if (team != null) {
                        // Alpha 0x35 makes the team tint about one fifth opaque, so the terrain
                        // shows through. The team colour's own alpha bits are discarded.
                        int overlayColor = (0x35 << 24) | (team.color() & 0xFFFFFF);
                        guiGraphics.fill(x1, y1, x2, y2, overlayColor);
                    }
                }

                // Grid lines
                guiGraphics.fill(x1, y1, x2, y1 + 1, 0x1AFFFFFF);
                guiGraphics.fill(x1, y1, x1 + 1, y2, 0x1AFFFFFF);
            }
        }

        // Draw bases
        Map<String, BlockPos> bases = ClientFrontlineData.teamBases();
        for (Map.Entry<String, BlockPos> entry : bases.entrySet()) {
            BlockPos bpos = entry.getValue();
            int chunkX = bpos.getX() >> 4;
            int chunkZ = bpos.getZ() >> 4;
            // Bases outside the zone are skipped. A base is placed at its chunk's centre, not at
            // its exact block.
            if (chunkX >= minChunkX && chunkX <= maxChunkX && chunkZ >= minChunkZ && chunkZ <= maxChunkZ) {
                int bx = startX + (int) ((chunkX - minChunkX + 0.5f) * cellSizeX);
                int by = startY + (int) ((chunkZ - minChunkZ + 0.5f) * cellSizeZ);

                TeamOwner team = TeamOwner.get(entry.getKey());
                // Bases whose team id is not known to TeamOwner are drawn white.
                int teamColor = (team != null) ? team.color() : 0xFFFFFF;

                // The black 8-pixel square under a 6-pixel coloured one leaves a 1-pixel outline.
                guiGraphics.fill(bx - 4, by - 4, bx + 4, by + 4, 0xFF000000);
                guiGraphics.fill(bx - 3, by - 3, bx + 3, by + 3, 0xFF000000 | (teamColor & 0xFFFFFF));
            }
        }

        // Draw POIs
        Map<Long, String> pois = ClientFrontlineData.poiChunks();
        for (Map.Entry<Long, String> entry : pois.entrySet()) {
            // POI keys use the same packed long form as ChunkPos.asLong, which this constructor
            // unpacks.
            ChunkPos cp = new ChunkPos(entry.getKey());
            if (cp.x >= minChunkX && cp.x <= maxChunkX && cp.z >= minChunkZ && cp.z <= maxChunkZ) {
                int px = startX + (int) ((cp.x - minChunkX + 0.5f) * cellSizeX);
                int py = startY + (int) ((cp.z - minChunkZ + 0.5f) * cellSizeZ);

                guiGraphics.fill(px - 3, py - 3, px + 3, py + 3, 0xFF000000);
                guiGraphics.fill(px - 2, py - 2, px + 2, py + 2, 0xFFFFD700);
                // The label sits right of the marker and is still clipped by the scissor.
                guiGraphics.drawString(this.font, entry.getValue(), px + 5, py - 4, 0xFFFFFF, true);
            }
        }

        // Draw player
        if (mc.player != null) {
            double pX = mc.player.getX();
            double pZ = mc.player.getZ();
            // The chunk is computed only for the inside-zone test. The marker itself uses exact
            // block coordinates, so it moves within a cell.
            int pChunkX = ((int) Math.floor(pX)) >> 4;
            int pChunkZ = ((int) Math.floor(pZ)) >> 4;

            if (pChunkX >= minChunkX && pChunkX <= maxChunkX && pChunkZ >= minChunkZ && pChunkZ <= maxChunkZ) {
                // The player's offset from the zone's west edge is divided by the texture width.
                // For pX = 8 and minChunkX = -2 the offset is 40 blocks, which is then divided by
                // chunksX * CELL_SIZE.
                float normX = (float) (pX - (minChunkX << 4)) / ((maxChunkX - minChunkX + 1) * FrontlineSavedData.CELL_SIZE);
                float normZ = (float) (pZ - (minChunkZ << 4)) / ((maxChunkZ - minChunkZ + 1) * FrontlineSavedData.CELL_SIZE);

                int playerPx = startX + (int) (normX * scaledWidth);
                int playerPy = startY + (int) (normZ * scaledHeight);

                guiGraphics.fill(playerPx - 3, playerPy - 3, playerPx + 3, playerPy + 3, 0xFF000000);
                guiGraphics.fill(playerPx - 2, playerPy - 2, playerPx + 2, playerPy + 2, 0xFF00FF00);
            }
        }

        // Must match enableScissor above, or later drawing on the screen would stay clipped.
        guiGraphics.disableScissor();

        // Draw white frame borders
        guiGraphics.fill(viewportX - 2, viewportY - 2, viewportX + baseMapWidth + 2, viewportY, 0xFFFFFFFF);
        guiGraphics.fill(viewportX - 2, viewportY + baseMapHeight, viewportX + baseMapWidth + 2, viewportY + baseMapHeight + 2, 0xFFFFFFFF);
        guiGraphics.fill(viewportX - 2, viewportY - 2, viewportX, viewportY + baseMapHeight + 2, 0xFFFFFFFF);
        guiGraphics.fill(viewportX + baseMapWidth, viewportY - 2, viewportX + baseMapWidth + 2, viewportY + baseMapHeight + 2, 0xFFFFFFFF);

        // Title
        guiGraphics.drawCenteredString(this.font, "КАРТА ФРОНТА", this.width / 2, viewportY - 15, 0xFFFFFF);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only the left button pans; other buttons go to the default handler.
        if (button == 0) { // Left click drag
            this.offsetX += (float) dragX;
            this.offsetY += (float) dragY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Teleport to the clicked map point using right-click
        if (button == 1) { // Right click
            Warzone zone = ClientFrontlineData.warzone();
            if (zone != null) {
                // This repeats render's bounds and layout maths and must stay identical, or clicks
                // would map to different blocks than those drawn.
                int minChunkX = Math.min(zone.minPos().getX() >> 4, zone.maxPos().getX() >> 4);
                int maxChunkX = Math.max(zone.minPos().getX() >> 4, zone.maxPos().getX() >> 4);
                int minChunkZ = Math.min(zone.minPos().getZ() >> 4, zone.maxPos().getZ() >> 4);
                int maxChunkZ = Math.max(zone.minPos().getZ() >> 4, zone.maxPos().getZ() >> 4);
                int chunksX = maxChunkX - minChunkX + 1;
                int chunksZ = maxChunkZ - minChunkZ + 1;

                int baseMapWidth = Math.min(this.width - 40, 320);
                int baseMapHeight = Math.min(this.height - 60, 320);
                int viewportX = (this.width - baseMapWidth) / 2;
                int viewportY = (this.height - baseMapHeight) / 2;

                // Clicks outside the viewport fall through to super, even when zoomed map pixels
                // lie there but are hidden by the scissor.
                if (mouseX >= viewportX && mouseX <= viewportX + baseMapWidth && mouseY >= viewportY && mouseY <= viewportY + baseMapHeight) {
                    int scaledWidth = (int) (baseMapWidth * this.zoom);
                    int scaledHeight = (int) (baseMapHeight * this.zoom);
                    int startX = viewportX + (baseMapWidth - scaledWidth) / 2 + (int) this.offsetX;
                    int startY = viewportY + (baseMapHeight - scaledHeight) / 2 + (int) this.offsetY;

                    float relX = (float) (mouseX - startX) / scaledWidth;
                    float relZ = (float) (mouseY - startY) / scaledHeight;

                    // This test rejects clicks in the viewport but off the map, which can happen
                    // when zoomed out or panned.
                    if (relX >= 0.0f && relX <= 1.0f && relZ >= 0.0f && relZ <= 1.0f) {
                        int startBlockX = minChunkX << 4;
                        int startBlockZ = minChunkZ << 4;
                        int totalBlocksX = chunksX * FrontlineSavedData.CELL_SIZE;
                        int totalBlocksZ = chunksZ * FrontlineSavedData.CELL_SIZE;

                        // For example, relX = 0.5 over 5 chunks gives startBlockX plus half of
                        // chunksX * CELL_SIZE.
                        int targetX = startBlockX + (int) (relX * totalBlocksX);
                        int targetZ = startBlockZ + (int) (relZ * totalBlocksZ);

                        if (Minecraft.getInstance().player != null) {
                            // The server runs the teleport command, which keeps the player's Y
                            // (~). Whether it succeeds depends on the player's command permission.
                            Minecraft.getInstance().player.connection.sendUnsignedCommand(String.format("tp @s %d ~ %d", targetX, targetZ));
                        }
                        // The click is consumed even when no player exists.
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch multiplies or divides zoom by 1.15, with no offset correction, so the point
        // under the cursor shifts. The method always returns true, so scroll events never reach
        // the parent.
        if (scrollY > 0.0) {
            this.zoom = Math.min(this.zoom * 1.15f, 5.0f);
        } else if (scrollY < 0.0) {
            this.zoom = Math.max(this.zoom / 1.15f, 0.6f);
        }
        return true;
    }

    /**
     * Pixel (px, pz) maps to block (startBlockX + px, startBlockZ + pz), so the texture covers the
     * zone from its west and north chunk edges. Chunks the client has not loaded are painted flat
     * grey.
     */
    private static void updateFullMapTerrain(Level level, int minCX, int maxCX, int minCZ, int maxCZ, int texWidth, int texHeight) {
        // Also guards against a closed or missing texture and the null level passed before a world
        // exists.
        if (fullMapTexture == null || fullMapTexture.getPixels() == null || level == null) return;

        int startBlockX = minCX << 4;
        int startBlockZ = minCZ << 4;

        for (int px = 0; px < texWidth; px++) {
            int bx = startBlockX + px;
            int chunkX = bx >> 4;
            for (int pz = 0; pz < texHeight; pz++) {
                int bz = startBlockZ + pz;
                int chunkZ = bz >> 4;

                if (!level.hasChunk(chunkX, chunkZ)) {
                    fullMapTexture.getPixels().setPixelRGBA(px, pz, 0xFF181818); // Dark grey background for non-loaded chunks
                    continue;
                }

                // WORLD_SURFACE reports the height above the top block, so y - 1 reads the surface
                // block. The clamp keeps empty columns at the lowest buildable layer.
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
                BlockPos pos = new BlockPos(bx, Math.max(level.getMinBuildHeight(), y - 1), bz);
                BlockState state = level.getBlockState(pos);
                MapColor mapColor = state.getMapColor(level, pos);

                // Same colour processing as the minimap's satellite palette
                int finalRgb = FrontlineMinimapOverlay.SatellitePalette.processColor(mapColor.col);

                int r = (finalRgb >> 16) & 0xFF;
                int g = (finalRgb >> 8) & 0xFF;
                int b = finalRgb & 0xFF;

                // Hill-shading illumination
                int yNorth = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz - 1);
                double diff = (y - yNorth) * 0.08;
                r = Math.min(255, Math.max(0, (int) (r * (1.0 + diff))));
                g = Math.min(255, Math.max(0, (int) (g * (1.0 + diff))));
                b = Math.min(255, Math.max(0, (int) (b * (1.0 + diff))));

                // Write to DynamicTexture in ABGR format: 0xFF (opaque) BB GG RR
                int abgr = (0xFF << 24) | (b << 16) | (g << 8) | r;
                fullMapTexture.getPixels().setPixelRGBA(px, pz, abgr);
            }
        }

        // Without upload the edited pixels stay in client memory and the GPU keeps showing the old
        // image.
        fullMapTexture.setFilter(false, false); // explicitly set texture filter to NEAREST
        fullMapTexture.upload();
    }
}

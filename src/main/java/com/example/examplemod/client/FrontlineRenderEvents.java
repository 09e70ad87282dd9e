/*
 * Draws team territory into the client world once per frame, after particles: see-through coloured
 * quads over owned chunks, white lines where two chunks with different owners meet, and floating
 * labels for team bases and, in arcade mode, points of interest. All data is read from
 * ClientFrontlineData maps, with chunks keyed by packed chunk longs. The handler shifts the pose
 * stack by the negative camera position, runs each pass in turn, then pops the pose. The fill and
 * line passes set their own render state and reset it afterwards, and every shape takes its height
 * from the world-surface heightmap so it follows the ground.
 */
package com.example.examplemod.client;

import com.example.examplemod.TeamOwner;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "frontline", value = Dist.CLIENT)
public final class FrontlineRenderEvents {

    private static final float FILL_ALPHA = 0.35f;
    private static final float LINE_WIDTH_PX = 3.5f;
    /**
     * Shared switch read every frame by the handler and flipped only through toggleRenderInWorld.
     */
    private static boolean renderInWorld = true;

    /**
     * Returns the new state so the caller can report whether the overlay is now on or off.
     */
    public static boolean toggleRenderInWorld() {
        renderInWorld = !renderInWorld;
        return renderInWorld;
    }

    private FrontlineRenderEvents() {}

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for several stages each frame, so filtering to one stage draws the
        // overlay exactly once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        if (!renderInWorld) return;

        Minecraft mc = Minecraft.getInstance();
        // surfaceHeight dereferences mc.level, so nothing may run outside a loaded world.
        if (mc.level == null || mc.player == null) return;

        Map<Long, String> owners = ClientFrontlineData.chunkOwners();
        Map<String, BlockPos> bases = ClientFrontlineData.teamBases();
        Map<Long, String> pois = ClientFrontlineData.poiChunks();
        // Returning here skips the push and pop entirely when there is nothing to draw.
        if (owners.isEmpty() && bases.isEmpty() && pois.isEmpty()) return;

        Vec3 camPos = event.getCamera().getPosition();

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // After this translation, vertices can use absolute block coordinates; the popPose at the
        // end must always match this push.
        poseStack.translate(-camPos.x, -camPos.y, -camPos.z);

        if (!owners.isEmpty()) {
            renderChunkFills(poseStack, mc, owners);
            renderFrontLines(poseStack, mc, owners);
        }

        if (!bases.isEmpty()) {
            renderBaseLabels(poseStack, mc, event.getCamera(), bases);
        }

        // Points of interest are labelled in the world only in ARCADE mode, even when the map has
        // entries.
        if (!pois.isEmpty() && ClientFrontlineData.getPoiMode() == ClientFrontlineData.PoiRenderMode.ARCADE) {
            renderPoiLabels(poseStack, mc, event.getCamera(), pois);
        }

        poseStack.popPose();
    }

    private static void renderChunkFills(PoseStack poseStack, Minecraft mc, Map<Long, String> owners) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Cull is off so the quads stay visible from below, and depth testing is off so fills show
        // through terrain.
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();

        Matrix4f matrix = poseStack.last().pose();
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR
        );

        // Every chunk goes into one buffer and one draw call; the caller runs this only when
        // owners is non-empty, so buildOrThrow always has at least one quad.
        for (Map.Entry<Long, String> entry : owners.entrySet()) {
            ChunkPos cp = new ChunkPos(entry.getKey());
            TeamOwner team = TeamOwner.get(entry.getValue());
            int color = team.color();

            addChunkQuad(buffer, matrix, mc, cp, color);
        }

        BufferUploader.drawWithShader(buffer.buildOrThrow());

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    private static void addChunkQuad(BufferBuilder buffer, Matrix4f matrix,
                                     Minecraft mc, ChunkPos cp, int color) {
        int minX = cp.getMinBlockX();
        int minZ = cp.getMinBlockZ();
        // The +1 covers the far side of the last block: a chunk spanning blocks 0..15 gets a quad
        // from 0 to 16.
        int maxX = cp.getMaxBlockX() + 1;
        int maxZ = cp.getMaxBlockZ() + 1;

        // Each corner is sampled on its own, so the quad tilts with the ground; the max corners
        // read the first column of the neighbouring chunk.
        double y00 = surfaceHeight(mc, minX, minZ) + 0.1;
        double y10 = surfaceHeight(mc, maxX, minZ) + 0.1;
        double y11 = surfaceHeight(mc, maxX, maxZ) + 0.1;
        double y01 = surfaceHeight(mc, minX, maxZ) + 0.1;

        // The colour is read as 0xRRGGBB, for example 0xFF8000 gives r=1, g≈0.502, b=0; alpha
        // comes from FILL_ALPHA, not from the colour.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        // Corners are added in order around the square, as QUADS mode needs, not in a crossed
        // order.
        buffer.addVertex(matrix, minX, (float) y00, minZ).setColor(r, g, b, FILL_ALPHA);
        buffer.addVertex(matrix, maxX, (float) y10, minZ).setColor(r, g, b, FILL_ALPHA);
        buffer.addVertex(matrix, maxX, (float) y11, maxZ).setColor(r, g, b, FILL_ALPHA);
        buffer.addVertex(matrix, minX, (float) y01, maxZ).setColor(r, g, b, FILL_ALPHA);
    }

    private static void renderFrontLines(PoseStack poseStack, Minecraft mc, Map<Long, String> owners) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.lineWidth(LINE_WIDTH_PX);
        RenderSystem.disableDepthTest();

        Matrix4f matrix = poseStack.last().pose();
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.begin(
                VertexFormat.Mode.DEBUG_LINES,
                DefaultVertexFormat.POSITION_COLOR
        );

        // The buffer is built and drawn only if at least one edge was added.
        boolean hasAnyLine = false;

        for (Map.Entry<Long, String> entry : owners.entrySet()) {
            ChunkPos cp = new ChunkPos(entry.getKey());
            String owner = entry.getValue();

            // Only the east and south neighbours are checked, so each shared edge is drawn once,
            // from its west or north chunk; a neighbour with no owner gives null, so no line is
            // drawn there.
            ChunkPos eastNeighbor = new ChunkPos(cp.x + 1, cp.z);
            String eastOwner = owners.get(eastNeighbor.toLong());
            if (eastOwner != null && !eastOwner.equals(owner)) {
                int edgeX = cp.getMaxBlockX() + 1;
                addEdgeLine(buffer, matrix, mc,
                        edgeX, cp.getMinBlockZ(), edgeX, cp.getMaxBlockZ() + 1);
                hasAnyLine = true;
            }

            ChunkPos southNeighbor = new ChunkPos(cp.x, cp.z + 1);
            String southOwner = owners.get(southNeighbor.toLong());
            if (southOwner != null && !southOwner.equals(owner)) {
                int edgeZ = cp.getMaxBlockZ() + 1;
                addEdgeLine(buffer, matrix, mc,
                        cp.getMinBlockX(), edgeZ, cp.getMaxBlockX() + 1, edgeZ);
                hasAnyLine = true;
            }
        }

        if (hasAnyLine) {
            MeshData meshData = buffer.build();
            if (meshData != null) {
                BufferUploader.drawWithShader(meshData);
            }
        }

        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    private static void addEdgeLine(BufferBuilder buffer, Matrix4f matrix,
                                    Minecraft mc, int x1, int z1, int x2, int z2) {
        // Integer midpoint: an edge from z=0 to z=16 bends at z=8, so the line follows the terrain
        // in two segments.
        int midX = (x1 + x2) / 2;
        int midZ = (z1 + z2) / 2;

        // Lifted 0.3 above the ground, higher than the fill's 0.1, so lines sit on top of the
        // quads.
        double y1 = surfaceHeight(mc, x1, z1) + 0.3;
        double yMid = surfaceHeight(mc, midX, midZ) + 0.3;
        double y2 = surfaceHeight(mc, x2, z2) + 0.3;

        // DEBUG_LINES takes vertex pairs, so the midpoint is added twice: once to end the first
        // segment and once to start the second.
        buffer.addVertex(matrix, x1, (float) y1, z1).setColor(1f, 1f, 1f, 1f);
        buffer.addVertex(matrix, midX, (float) yMid, midZ).setColor(1f, 1f, 1f, 1f);

        buffer.addVertex(matrix, midX, (float) yMid, midZ).setColor(1f, 1f, 1f, 1f);
        buffer.addVertex(matrix, x2, (float) y2, z2).setColor(1f, 1f, 1f, 1f);
    }

    private static void renderBaseLabels(PoseStack poseStack, Minecraft mc,
                                         Camera camera, Map<String, BlockPos> bases) {
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        Font font = mc.font;

        for (Map.Entry<String, BlockPos> entry : bases.entrySet()) {
            String teamId = entry.getKey();
            BlockPos pos = entry.getValue();

            // The label height comes from the surface at the base column, not from the stored Y of
            // the base position.
            double y = surfaceHeight(mc, pos.getX(), pos.getZ()) + 2.3;

            poseStack.pushPose();
            poseStack.translate(pos.getX() + 0.5, y, pos.getZ() + 0.5);
            // Turning by the camera rotation makes the text face the viewer; the negative x and y
            // scale flips the font's y-down glyphs upright, and 0.025 shrinks font pixels to a
            // fraction of a block.
            poseStack.mulPose(camera.rotation());
            poseStack.scale(-0.025f, -0.025f, 0.025f);

            String text = "База: " + teamId;
            float textWidth = font.width(text);

            int teamColor = TeamOwner.get(teamId).color();
            // Keeps the team's RGB and forces alpha to 0x90; for example, 0xFF3030 becomes
            // 0x90FF3030.
            int bgColor = 0x90000000 | (teamColor & 0x00FFFFFF);

            Matrix4f mat = poseStack.last().pose();
            font.drawInBatch(
                    text,
                    -textWidth / 2f,
                    0,
                    0xFFFFFF, // White text
                    false,
                    mat,
                    bufferSource,
                    Font.DisplayMode.SEE_THROUGH,
                    bgColor,
                    15728880
            );

            poseStack.popPose();
        }

        // Flushes the queued text now, while this stage is still drawing, rather than leaving it
        // in the shared buffer source.
        bufferSource.endBatch();
    }

    private static void renderPoiLabels(PoseStack poseStack, Minecraft mc,
                                        Camera camera, Map<Long, String> pois) {
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        Font font = mc.font;

        for (Map.Entry<Long, String> entry : pois.entrySet()) {
            ChunkPos cp = new ChunkPos(entry.getKey());
            // The middle block of the chunk, 8 blocks in from its minimum corner.
            int centerX = cp.getMiddleBlockX();
            int centerZ = cp.getMiddleBlockZ();

            double y = surfaceHeight(mc, centerX, centerZ) + 3.0;

            poseStack.pushPose();
            poseStack.translate(centerX + 0.5, y, centerZ + 0.5);
            poseStack.mulPose(camera.rotation());
            // A larger scale than the base labels, so these names appear bigger at the same
            // distance.
            poseStack.scale(-0.04f, -0.04f, 0.04f);

            String name = entry.getValue();
            String text = "★ " + name;

            float textWidth = font.width(text);

            Matrix4f mat = poseStack.last().pose();
            font.drawInBatch(
                    text,
                    -textWidth / 2f,
                    0,
                    0xFFFFD700, // Gold text
                    true, // Has Shadow
                    mat,
                    bufferSource,
                    Font.DisplayMode.SEE_THROUGH,
                    0x80000000,
                    15728880
            );

            poseStack.popPose();
        }

        bufferSource.endBatch();
    }

    /**
     * Returns the height of the WORLD_SURFACE heightmap column at x, z, which every pass uses as
     * the ground level.
     */
    private static double surfaceHeight(Minecraft mc, int x, int z) {
        return mc.level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
    }
}

// Stand-in for Minecraft 1.21.1's BufferUploader: records the mesh drawn.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        RenderSystem.DRAWN.add(mesh.mode() + " " + mesh.vertexCount() + " vertices");
    }
}

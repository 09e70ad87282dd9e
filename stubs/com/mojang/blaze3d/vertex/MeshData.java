// Stand-in for Minecraft 1.21.1's MeshData: a built mesh.
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat.Mode mode, int vertexCount) {
}

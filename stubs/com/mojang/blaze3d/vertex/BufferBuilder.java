// Stand-in for Minecraft 1.21.1's BufferBuilder: counts the vertices added.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private int vertices;

    public BufferBuilder(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    /**
     * Colour is ignored in this stub, unlike Minecraft's BufferBuilder, which stores it in the
     * vertex.
     */
    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        return this;
    }

    public MeshData build() {
        return vertices == 0 ? null : new MeshData(mode, vertices);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}

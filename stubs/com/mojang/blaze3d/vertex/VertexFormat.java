// Stand-in for Minecraft 1.21.1's VertexFormat: only the modes the frontline mod draws.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS, DEBUG_LINES
    }
}

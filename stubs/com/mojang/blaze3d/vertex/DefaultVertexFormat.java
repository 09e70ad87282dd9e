// Stand-in for Minecraft 1.21.1's DefaultVertexFormat: only the format the frontline mod uses.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
}

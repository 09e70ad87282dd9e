// Stand-in for Minecraft 1.21.1's Font: an AWT font; width matches what GuiGraphics draws, world labels are recorded.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.font.FontRenderContext;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    public int width(String text) {
        return (int) Math.ceil(AWT.getStringBounds(plain(text), CONTEXT).getWidth());
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, MultiBufferSource buffers,
                           DisplayMode mode, int backgroundColor, int packedLight) {
        // This stub only records the label and ignores the matrix, colors and light, while
        // Minecraft writes glyph quads into the buffers.
        RenderSystem.DRAWN.add("label " + text);
        return (int) x + width(text);
    }

    public enum DisplayMode {
        SEE_THROUGH
    }
}

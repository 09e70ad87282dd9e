// Stand-in for Minecraft 1.21.1's GuiGraphics: draws into a java.awt image, 2 pixels a GUI unit.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class GuiGraphics {
    private static final int SCALE = 2;
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() {
        return image.getWidth() / SCALE;
    }

    public int guiHeight() {
        return image.getHeight() / SCALE;
    }

    public PoseStack pose() {
        return pose;
    }

    private Graphics2D posed(int color) {
        Matrix4f m = pose.last().pose();
        AffineTransform transform = AffineTransform.getScaleInstance(SCALE, SCALE);
        transform.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(transform);
        g.setPaint(new Color(color, true));
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        posed(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        posed(colorFrom).setPaint(new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Unlike Minecraft, dropShadow is ignored here, so no shadow is ever drawn.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        posed((color & 0xFC000000) == 0 ? color | 0xFF000000 : color).setFont(Font.AWT);
        g.drawString(Font.plain(text), x, y + 7);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * This stub fills a solid square colored from the item name's hash, where Minecraft renders
     * the item's model.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | stack.getItem().toString().hashCode());
    }

    /**
     * Only the stack count is drawn here, while Minecraft also draws the durability bar and the
     * cooldown overlay.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        String count = String.valueOf(stack.getCount());
        if (stack.getCount() > 1) drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int width = lines.stream().mapToInt(line -> font.width(line.getString())).max().orElse(0);
        fill(mouseX + 9, mouseY - 15, mouseX + 15 + width, mouseY - 9 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i).getString(), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFF, true);
        }
    }

    /**
     * Minecraft keeps a scissor stack and intersects nested areas, but this stub replaces the
     * clip, so nested scissors are not kept and disableScissor clears every clip.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        g.setTransform(new AffineTransform());
        g.setClip(x1 * SCALE, y1 * SCALE, (x2 - x1) * SCALE, (y2 - y1) * SCALE);
    }

    public void disableScissor() {
        g.setClip(null);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        NativeImage pixels = Minecraft.getInstance().getTextureManager().getTexture(texture).getPixels();
        int w = pixels.getWidth();
        int h = pixels.getHeight();
        BufferedImage argb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < w; px++) {
            for (int py = 0; py < h; py++) {
                int abgr = pixels.getPixelRGBA(px, py);
                argb.setRGB(px, py, abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF);
            }
        }
        posed(0).drawImage(argb, x, y, x + width, y + height,
                Math.round(u / textureWidth * w), Math.round(v / textureHeight * h),
                Math.round((u + width) / textureWidth * w), Math.round((v + height) / textureHeight * h), null);
    }
}

// Stand-in for Minecraft 1.21.1's DynamicTexture: an image the mod paints and GuiGraphics blits.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private NativeImage pixels;

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this.pixels = new NativeImage(width, height);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void setFilter(boolean blur, boolean mipmap) {
    }

    public void upload() {
    }

    public void close() {
        pixels = null;
    }
}

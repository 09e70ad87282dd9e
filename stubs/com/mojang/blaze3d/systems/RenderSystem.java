// Stand-in for Minecraft 1.21.1's RenderSystem: plain; it records what the world pass drew.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    public static final List<String> DRAWN = new ArrayList<>();

    /**
     * These methods are empty in this stub, whereas Minecraft's RenderSystem sets shader and GL
     * state.
     */
    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void texParameter(int target, int name, int value) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void lineWidth(float width) {
    }
}

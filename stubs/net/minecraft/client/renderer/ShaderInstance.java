// Stand-in for Minecraft 1.21.1's ShaderInstance: plain, nothing is compiled.
package net.minecraft.client.renderer;

public class ShaderInstance {
}

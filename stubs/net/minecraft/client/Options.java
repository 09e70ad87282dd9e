// Stand-in for Minecraft 1.21.1's Options: only what the frontline mod reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}

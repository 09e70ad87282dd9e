// Stand-in for Minecraft 1.21.1's Minecraft: this JVM's client, beside the integrated server.
package net.minecraft.client;

import console.ConsoleHost;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MinecraftServer singleplayerServer;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Font font = new Font();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        if (screen != null) screen = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen)).getNewScreen();
        this.screen = screen;
        // Unlike Minecraft, which sizes a new screen to the window's scaled GUI size, this stub
        // always initializes it at 480 by 270.
        if (screen != null) screen.init(this, 480, 270);
        ConsoleHost.say("[screen] " + (screen == null ? "closed" : screen.getTitle().getString()));
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}

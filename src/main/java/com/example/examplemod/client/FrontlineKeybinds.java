/*
 * Declares the client key binding for opening the map and registers it during the mod-bus
 * key-mapping registration event, so it appears under its own controls category.
 */
package com.example.examplemod.client;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "frontline", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FrontlineKeybinds {

    // M key by default.
    public static final KeyMapping OPEN_MAP = new KeyMapping(
            "key.frontline.open_map",
            GLFW.GLFW_KEY_M,
            "key.categories.frontline"
    );

    private FrontlineKeybinds() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // A mapping that is created but never registered here would not be listed or configurable
        // in the controls menu.
        event.register(OPEN_MAP);
    }
}

package com.example.examplemod.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Открывает и перехватывает экран карты:
 *
 * <ul>
 *   <li>Клавиша {@link FrontlineKeybinds#OPEN_MAP} открывает нашу карту ({@link FrontlineMapScreen}).</li>
 *   <li>Если открывается экран карты Xaero, вместо него подставляется наша карта.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "frontline", value = Dist.CLIENT)
public final class FrontlineScreenRedirect {

    private FrontlineScreenRedirect() {}

    /**
     * Подменяет открывающийся экран Xaero, содержащий в имени класса {@code map}, на
     * {@link FrontlineMapScreen}. Экран Xaero распознаётся по имени класса
     * ({@code xaero.*}), так как прямой зависимости от Xaero нет.
     */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen incoming = event.getNewScreen();
        if (incoming == null || incoming instanceof FrontlineMapScreen) return;
        String className = incoming.getClass().getName().toLowerCase(Locale.ROOT);
        if (className.startsWith("xaero.") && className.contains("map")) {
            event.setNewScreen(new FrontlineMapScreen());
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Открываем карту по нажатию клавиши, только если сейчас не открыт другой экран.
        while (FrontlineKeybinds.OPEN_MAP.consumeClick()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.screen == null) {
                mc.setScreen(new FrontlineMapScreen());
            }
        }
    }
}

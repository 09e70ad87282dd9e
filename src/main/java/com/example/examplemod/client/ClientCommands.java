/*
 * Registers the client-side /fl command and its three subcommands, which only change local display
 * state and answer in chat. "render" flips whether Frontline overlays are drawn in the world.
 * "poimode" switches between arcade and realistic point-of-interest display. "mapsize N" stores a
 * new minimap size. Each branch reports the new state in a coloured message and returns 1 to
 * signal success.
 */
package com.example.examplemod.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

@EventBusSubscriber(modid = "frontline", value = Dist.CLIENT)
public final class ClientCommands {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.literal("fl")
                .then(Commands.literal("render").executes(context -> {
                    // The toggle returns the state after the flip, so the message always matches
                    // what is now in effect.
                    boolean enabled = FrontlineRenderEvents.toggleRenderInWorld();
                    String stateMsg = enabled
                            ? "§aвключено"
                            : "§cвыключено";
                    context.getSource().sendSuccess(() -> Component.literal("§6Frontline: §f3D-Отображение в мире " + stateMsg), false);
                    return 1;
                }))
                .then(Commands.literal("poimode").executes(context -> {
                    // Переключаем режим отображения POI
                    ClientFrontlineData.PoiRenderMode newMode = ClientFrontlineData.togglePoiMode();
                    // Any mode other than ARCADE is reported as realistic, so a new enum value
                    // would be shown with the realistic message.
                    String modeName = newMode == ClientFrontlineData.PoiRenderMode.ARCADE
                            ? "§eАркадный (видно в мире и на карте)"
                            : "§bРеалистичный (видно ТОЛЬКО на карте)";
                    context.getSource().sendSuccess(() -> Component.literal("§6Frontline: §fРежим POI изменен на: " + modeName), false);
                    return 1;
                }))
                .then(Commands.literal("mapsize")
                        // Аргумент (число) — размер миникарты в пикселях
                        .then(Commands.argument("size", IntegerArgumentType.integer(40, 200))
                                .executes(context -> {
                                    // Получаем переданное число и сохраняем его
                                    int newSize = IntegerArgumentType.getInteger(context, "size");
                                    ClientFrontlineData.setMinimapSize(newSize);
                                    // The false argument keeps the message from being broadcast
                                    // beyond the sender.
                                    context.getSource().sendSuccess(() -> Component.literal("§6Frontline: §fРазмер миникарты изменен на " + newSize + "px"), false);
                                    return 1;
                                })))
        );
    }
}

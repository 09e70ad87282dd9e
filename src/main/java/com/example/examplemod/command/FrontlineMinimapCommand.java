/*
 * Lets operators move the shared minimap to a screen corner or resize it, and pushes that layout
 * to clients. The layout is held in FrontlineMinimapSavedData, taken from the overworld whatever
 * dimension the command runs in, so there is one setting per server. Every sync payload carries
 * both corner and size, so each command reads the unchanged value back from the saved data. The
 * login handler sends the same pair, so players who join later match those already online.
 */
package com.example.examplemod.command;

import com.example.examplemod.FrontlineMinimapCorner;
import com.example.examplemod.FrontlineMinimapSavedData;
import com.example.examplemod.network.FrontlineMinimapSyncPayload;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * /frontline map position <угол>          — переместить в один из углов экрана
 * /frontline map size <пиксели>           — изменить размер миникарты
 *
 * Обе команды одновременно:
 *  1) сохраняют значение в FrontlineMinimapSavedData
 *  2) шлют FrontlineMinimapSyncPayload всем онлайн-игрокам (мгновенное применение)
 *
 * При логине каждый игрок получает актуальный конфиг.
 */
@EventBusSubscriber(modid = "frontline")
public final class FrontlineMinimapCommand {

    private FrontlineMinimapCommand() {
    }

    /**
     * Offers each corner's id() from the enum, so the suggestions follow whatever corners the enum
     * defines; the argument is still a free word and is checked in setPosition.
     */
    private static final SuggestionProvider<CommandSourceStack> CORNER_SUGGESTIONS =
            (ctx, builder) -> net.minecraft.commands.SharedSuggestionProvider.suggest(
                    java.util.Arrays.stream(FrontlineMinimapCorner.values())
                            .map(FrontlineMinimapCorner::id),
                    builder);

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // This adds a map branch under the same frontline literal that the kit command registers,
        // and Brigadier merges literal nodes with the same name; here the permission check sits on
        // position and size separately rather than on map.
        event.getDispatcher().register(
                Commands.literal("frontline")
                        .then(Commands.literal("map")
                                .then(Commands.literal("position")
                                        .requires(source -> source.hasPermission(2))
                                        .then(Commands.argument("corner", StringArgumentType.word())
                                                .suggests(CORNER_SUGGESTIONS)
                                                .executes(FrontlineMinimapCommand::setPosition)))
                                .then(Commands.literal("size")
                                        .requires(source -> source.hasPermission(2))
                                        .then(Commands.argument("pixels", IntegerArgumentType.integer(60, 250))
                                                .executes(FrontlineMinimapCommand::setSize)))));
    }

    private static int setPosition(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String raw = StringArgumentType.getString(ctx, "corner");
        FrontlineMinimapCorner corner;
        // parse signals an unknown corner with IllegalArgumentException; catching it turns bad
        // input into a feedback message and a result of 0, with nothing saved or sent.
        try {
            corner = FrontlineMinimapCorner.parse(raw);
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal(
                    "Неизвестный угол: " + raw + ". Варианты: top-left, top-right, bottom-left, bottom-right"));
            return 0;
        }

        // The overworld is used instead of the source's level, so position and size are stored
        // once per server.
        ServerLevel overworld = ctx.getSource().getServer().overworld();
        FrontlineMinimapSavedData data = FrontlineMinimapSavedData.get(overworld);
        data.setCorner(corner);
        // The value is saved before it is broadcast, and the payload includes the stored size, so
        // clients receive the full layout rather than only the changed corner.
        PacketDistributor.sendToAllPlayers(
                new FrontlineMinimapSyncPayload(corner, data.size()));

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Миникарта перемещена в угол \"" + corner.id() + "\" у всех игроков"), true);
        return 1;
    }

    private static int setSize(CommandContext<CommandSourceStack> ctx) {
        // Brigadier rejects values outside 60 to 250 while parsing, so this method never sees
        // them; e.g. 300 fails before execution.
        int newSize = IntegerArgumentType.getInteger(ctx, "pixels");

        ServerLevel overworld = ctx.getSource().getServer().overworld();
        FrontlineMinimapSavedData data = FrontlineMinimapSavedData.get(overworld);
        data.setSize(newSize);
        // The corner is read back from the saved data, so a size change keeps the current position
        // on every client.
        PacketDistributor.sendToAllPlayers(
                new FrontlineMinimapSyncPayload(data.corner(), newSize));

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Размер миникарты изменен на " + newSize + " px у всех игроков"), true);
        return 1;
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players can be sent a payload; the pattern match also gives the cast player.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel overworld = player.serverLevel().getServer().overworld();
            FrontlineMinimapSavedData data = FrontlineMinimapSavedData.get(overworld);
            // Sends only to the joining player, giving them the stored layout because they missed
            // any earlier broadcasts.
            PacketDistributor.sendToPlayer(player,
                    new FrontlineMinimapSyncPayload(data.corner(), data.size()));
        }
    }
}

/*
 * Mod entry point that registers the frontline commands and builds capture-flag banner items. The
 * constructor puts the instance on the NeoForge game bus so onRegisterCommands runs at command
 * registration. There FrontlineCommand adds its commands and a giveflag branch is added under the
 * same frontline literal. giveflag parses colour and size text in executeGiveFlag. createFlagItem
 * then produces a named banner whose pattern layer count (none, one or three) is what
 * FlagCaptureEvents later reads to size the captured square.
 */
package com.example.examplemod;

import com.example.examplemod.command.FrontlineCommand;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;
import java.util.Collections;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod("frontline")
public class FrontlineMod {

    public FrontlineMod(IEventBus modEventBus) {
        // Registering on NeoForge.EVENT_BUS is what lets the game-bus RegisterCommandsEvent reach
        // the instance method below.
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        FrontlineCommand.register(event.getDispatcher());
        
        // Brigadier merges a second literal of the same name into the existing node, so this adds
        // giveflag beside FrontlineCommand's subcommands instead of replacing them. The form is
        // frontline giveflag <color> <level> [count 1–64 [targets]], and it needs permission level
        // 2.
        event.getDispatcher().register(
                Commands.literal("frontline")
                        .then(Commands.literal("giveflag")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.argument("color", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // These are only suggestions; any word is accepted,
                                            // and unknown colours fall back to white in
                                            // executeGiveFlag.
                                            for (DyeColor color : DyeColor.values()) {
                                                builder.suggest(color.getName());
                                            }
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("level", StringArgumentType.word())
                                                .suggests((context, builder) -> {
                                                    // The aliases medium, large, 4 and 9 are also parsed
                                                    // but not suggested.
                                                    builder.suggest("1x1");
                                                    builder.suggest("2x2");
                                                    builder.suggest("3x3");
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> executeGiveFlag(
                                                        ctx.getSource().getPlayerOrException(),
                                                        StringArgumentType.getString(ctx, "color"),
                                                        StringArgumentType.getString(ctx, "level"),
                                                        1,
                                                        Collections.singleton(ctx.getSource().getPlayerOrException())
                                                ))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                                        .executes(ctx -> executeGiveFlag(
                                                                ctx.getSource().getPlayerOrException(),
                                                                StringArgumentType.getString(ctx, "color"),
                                                                StringArgumentType.getString(ctx, "level"),
                                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                                Collections.singleton(ctx.getSource().getPlayerOrException())
                                                        ))
                                                        .then(Commands.argument("targets", EntityArgument.players())
                                                                .executes(ctx -> executeGiveFlag(
                                                                        ctx.getSource().getPlayerOrException(),
                                                                        StringArgumentType.getString(ctx, "color"),
                                                                        StringArgumentType.getString(ctx, "level"),
                                                                        IntegerArgumentType.getInteger(ctx, "count"),
                                                                        EntityArgument.getPlayers(ctx, "targets")
                                                                ))
                                                        )
                                                )
                                        )
                                )
                        )
        );
    }

    /**
     * Colour names are lower-cased before lookup, and an unrecognised name yields a white banner.
     * Level text maps 2x2/medium/4 to 2 and 3x3/large/9 to 3; anything else, including 1x1 and
     * typos, maps to 1. Every branch resolves the sender with getPlayerOrException, so a player
     * source is needed even when targets are given. The return value, the number of targets,
     * becomes the command result.
     */
    private static int executeGiveFlag(ServerPlayer sender, String colorName, String levelStr, int count, Collection<ServerPlayer> targets) {
        DyeColor color = DyeColor.byName(colorName.toLowerCase(), DyeColor.WHITE);
        
        int level = switch (levelStr.toLowerCase()) {
            case "2x2", "medium", "4" -> 2;
            case "3x3", "large", "9" -> 3;
            default -> 1;
        };
        
        String name = switch (level) {
            case 2 -> "Усиленный флаг (2x2)";
            case 3 -> "Штабной флаг (3x3)";
            default -> "Флаг захвата (1x1)";
        };
        
        ItemStack flagStack = createFlagItem(sender, color, level, name);
        // Branches without a count argument pass 1; otherwise the argument keeps count in 1–64.
        flagStack.setCount(count);
        
        for (ServerPlayer player : targets) {
            ItemStack toGive = flagStack.copy();
            // add moves what fits out of toGive, so a non-empty toGive afterwards is the
            // remainder, and it is dropped as an item near the player.
            boolean added = player.getInventory().add(toGive);
            if (!added || !toGive.isEmpty()) {
                player.drop(toGive, false);
            }
            // The message is sent even when part or all of the stack was dropped.
            player.displayClientMessage(Component.literal("§aВам выдан " + name + " §7(x" + count + ")"), false);
        }
        
        return targets.size();
    }

    public static ItemStack createFlagItem(ServerPlayer player, DyeColor color, int level, String customName) {
        // Five colours map to banner items directly; every other colour is delegated to
        // FrontlineCommand.bannerItemFor.
        ItemStack banner = new ItemStack(switch (color) {
            case RED -> Items.RED_BANNER;
            case BLUE -> Items.BLUE_BANNER;
            case GREEN -> Items.GREEN_BANNER;
            case YELLOW -> Items.YELLOW_BANNER;
            case BLACK -> Items.BLACK_BANNER;
            default -> FrontlineCommand.bannerItemFor(color);
        });
        
        // Level 1 gets no pattern component, so FlagCaptureEvents reads 0 patterns and captures
        // one chunk. Level 2 gets one layer (3x3 chunks), and level 3 or higher gets three layers
        // (5x5 chunks). The player is used only here, for registry access, and registryOrThrow and
        // getHolderOrThrow throw if the registry or a pattern is absent.
        if (level > 1) {
            Registry<BannerPattern> bannerPatternRegistry = player.level().registryAccess().registryOrThrow(Registries.BANNER_PATTERN);
            BannerPatternLayers.Builder builder = new BannerPatternLayers.Builder();
            
            if (level == 2) {
                Holder<BannerPattern> stripeCenter = bannerPatternRegistry.getHolderOrThrow(BannerPatterns.STRIPE_CENTER);
                builder.add(stripeCenter, DyeColor.WHITE);
            } else if (level >= 3) {
                Holder<BannerPattern> stripeCenter = bannerPatternRegistry.getHolderOrThrow(BannerPatterns.STRIPE_CENTER);
                Holder<BannerPattern> border = bannerPatternRegistry.getHolderOrThrow(BannerPatterns.BORDER);
                Holder<BannerPattern> circle = bannerPatternRegistry.getHolderOrThrow(BannerPatterns.CIRCLE_MIDDLE);
                
                // 3 паттерна: полоса (STRIPE_CENTER), рамка (BORDER) и круг (CIRCLE_MIDDLE) — флаг 3x3
                builder.add(stripeCenter, DyeColor.WHITE);
                builder.add(border, DyeColor.YELLOW);
                // Only the number of layers matters to the capture rules; the shapes and colours
                // are visual.
                builder.add(circle, DyeColor.WHITE);
            }
            
            banner.set(DataComponents.BANNER_PATTERNS, builder.build());
        }
        
        // The custom name is set at every level and carries the size label chosen in
        // executeGiveFlag.
        banner.set(DataComponents.CUSTOM_NAME, Component.literal(customName));
        return banner;
    }
}

/*
 * Registers operator-only /frontline kit subcommands that save a player's whole inventory as a
 * named kit, hand it out to selected players, delete it or list all kits. Every kit lives in
 * KitSavedData, taken from the level of the command source, under one key made by lowercasing the
 * team and the name and joining them with an underscore. Create, give, delete and the name
 * suggestions must all build that key the same way. A kit keeps one entry per inventory slot, so
 * giving it puts each item back in the slot it was saved from.
 */
package com.example.examplemod.command;

import com.example.examplemod.KitSavedData;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "frontline")
public final class FrontlineKitCommand {

    private FrontlineKitCommand() {
    }

    /**
     * This is only a suggestion list; the team argument is a plain word, so any team string is
     * accepted and simply becomes the key prefix.
     */
    private static final SuggestionProvider<CommandSourceStack> TEAM_SUGGESTIONS =
            (ctx, builder) -> net.minecraft.commands.SharedSuggestionProvider.suggest(List.of("red", "blue"), builder);

    // Динамический саджест для списка китов, фильтрующий только по выбранной команде
    private static final SuggestionProvider<CommandSourceStack> KIT_SUGGESTIONS = (ctx, builder) -> {
        // Reads kits from the level of whoever is typing, so the suggestions come from the same
        // saved data that give and delete look up.
        ServerLevel level = ctx.getSource().getLevel();
        KitSavedData data = KitSavedData.get(level);
        // The team argument comes before name in both the give and delete branches, so it is
        // already parsed when these suggestions are requested; lowercasing matches how the keys
        // are stored.
        String team = StringArgumentType.getString(ctx, "team").toLowerCase();
        
        // Ищем все ключи, которые начинаются с "team_"
        List<String> matchingKits = data.all().keySet().stream()
                .filter(name -> name.startsWith(team + "_"))
                .map(name -> name.substring(team.length() + 1)) // Убираем префикс команды для удобства ввода
                .toList();
                
        // Example: for team "red" and stored keys "red_sniper" and "blue_medic", only "sniper" is
        // offered; a key "redx_a" does not match, because the prefix includes the underscore.
        return net.minecraft.commands.SharedSuggestionProvider.suggest(matchingKits, builder);
    };

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The permission level 2 check sits on the kit node, so it guards all four subcommands at
        // once; in give, targets comes before name, so the syntax is /frontline kit give <team>
        // <targets> <name>.
        event.getDispatcher().register(
                Commands.literal("frontline")
                        .then(Commands.literal("kit")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.literal("create")
                                        .then(Commands.argument("team", StringArgumentType.word())
                                                .suggests(TEAM_SUGGESTIONS)
                                                .then(Commands.argument("name", StringArgumentType.word())
                                                        .executes(FrontlineKitCommand::createKit))))
                                .then(Commands.literal("give")
                                        .then(Commands.argument("team", StringArgumentType.word())
                                                .suggests(TEAM_SUGGESTIONS)
                                                .then(Commands.argument("targets", EntityArgument.players())
                                                        .then(Commands.argument("name", StringArgumentType.word())
                                                                .suggests(KIT_SUGGESTIONS)
                                                                .executes(FrontlineKitCommand::giveKit)))))
                                .then(Commands.literal("delete")
                                        .then(Commands.argument("team", StringArgumentType.word())
                                                .suggests(TEAM_SUGGESTIONS)
                                                .then(Commands.argument("name", StringArgumentType.word())
                                                        .suggests(KIT_SUGGESTIONS)
                                                        .executes(FrontlineKitCommand::deleteKit))))
                                .then(Commands.literal("list")
                                        .executes(FrontlineKitCommand::listKits))
                        )
        );
    }

    private static int createKit(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Fails with a command syntax error when the source is not a player, such as the server
        // console, because the kit is copied from the caller's inventory.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String team = StringArgumentType.getString(ctx, "team").toLowerCase();
        String name = StringArgumentType.getString(ctx, "name").toLowerCase();
        // Example: team "Red" and name "Sniper" become the key "red_sniper", and the message below
        // shows "sniper" for side "RED".
        String fullKitName = team + "_" + name;

        ServerLevel level = ctx.getSource().getLevel();
        KitSavedData data = KitSavedData.get(level);

        Inventory inv = player.getInventory();
        List<ItemStack> snapshot = new ArrayList<>();
        // Every slot index is copied, empty slots included, so a stack's position in the list
        // equals its slot number; copying detaches the saved stacks from the live inventory, so
        // later changes to the player's items do not alter the kit.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            snapshot.add(inv.getItem(i).copy());
        }

        data.setKit(fullKitName, snapshot);
        // Passing true lets this feedback be logged and relayed to other operators, unlike the
        // list output further down.
        ctx.getSource().sendSuccess(
                () -> Component.literal("§aКит §e" + name + "§a для стороны §b" + team.toUpperCase() + "§a сохранен!"),
                true
        );
        return 1;
    }

    private static int giveKit(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String team = StringArgumentType.getString(ctx, "team").toLowerCase();
        // Resolving the selector throws a syntax error when it matches no players, so targets is
        // never empty below.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String name = StringArgumentType.getString(ctx, "name").toLowerCase();
        String fullKitName = team + "_" + name;

        ServerLevel level = ctx.getSource().getLevel();
        KitSavedData data = KitSavedData.get(level);

        List<ItemStack> kitItems = data.getKit(fullKitName);
        // getKit gives null for an unknown key; returning 0 marks the command as failed and leaves
        // every inventory untouched.
        if (kitItems == null) {
            ctx.getSource().sendFailure(
                    Component.literal("§cКит §e" + name + "§c для стороны §b" + team.toUpperCase() + "§c не найден!")
            );
            return 0;
        }

        for (ServerPlayer player : targets) {
            Inventory inv = player.getInventory();
            // Clearing first makes the kit replace what the player held instead of merging with
            // it, and slots the kit leaves empty end up empty.
            inv.clearContent();
            
            // The loop stops at the smaller of the two sizes, so a kit with more entries than this
            // inventory has slots is cut off instead of overflowing; each player gets fresh
            // copies, so no two inventories share a stack object.
            for (int slot = 0; slot < kitItems.size() && slot < inv.getContainerSize(); slot++) {
                ItemStack item = kitItems.get(slot);
                if (!item.isEmpty()) {
                    inv.setItem(slot, item.copy());
                }
            }
        }

        ctx.getSource().sendSuccess(
                () -> Component.literal("§aКит §e" + name + "§a (§b" + team.toUpperCase() + "§a) выдан " + targets.size() + " игрок(ам)!"),
                true
        );
        // The command result is the number of players served, e.g. 3 for a selector that matches
        // three players.
        return targets.size();
    }

    private static int deleteKit(CommandContext<CommandSourceStack> ctx) {
        String team = StringArgumentType.getString(ctx, "team").toLowerCase();
        String name = StringArgumentType.getString(ctx, "name").toLowerCase();
        String fullKitName = team + "_" + name;

        ServerLevel level = ctx.getSource().getLevel();
        KitSavedData data = KitSavedData.get(level);

        // deleteKit reports whether the key existed; the failure message shows the full key, e.g.
        // "blue_medic", while the success message shows name and team separately.
        if (data.deleteKit(fullKitName)) {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("§aКит §e" + name + "§a стороны §b" + team.toUpperCase() + "§a удален!"),
                    true
            );
            return 1;
        } else {
            ctx.getSource().sendFailure(
                    Component.literal("§cКит §e" + fullKitName + "§c не существует!")
            );
            return 0;
        }
    }

    private static int listKits(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().getLevel();
        KitSavedData data = KitSavedData.get(level);

        // Keys are shown exactly as stored, team prefix included, e.g. "red_sniper".
        java.util.Map<String, List<ItemStack>> kits = data.all();
        if (kits.isEmpty()) {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("§eСохраненных китов пока нет."),
                    false
            );
            // An empty list yields a result of 0, but the message is still sent as success
            // feedback.
            return 0;
        }

        ctx.getSource().sendSuccess(
                () -> Component.literal("§a--- Список всех китов ---"),
                false
        );

        for (String kitName : kits.keySet()) {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("§7- §e" + kitName),
                    false
            );
        }
        return kits.size();
    }
}

/*
 * Registers an operator-only /economy command whose add, remove and set branches parse a player
 * selector and an integer amount, then hand both to one handler each. Each handler loops over the
 * resolved players, changes the balance held in the economy saved data of that player's level,
 * pushes the new value to the player's client, and tells the player. Afterwards it reports to the
 * command source once and returns the number of affected players.
 */
package com.example.examplemod.command;

import com.example.examplemod.economy.EconomySavedData;
import com.example.examplemod.network.FrontlineNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EconomyCommand {

    /**
     * Brigadier rejects amounts below the argument's minimum before any handler runs: at least 1
     * for add and remove, and at least 0 for set, so a balance can be set to zero.
     * EntityArgument.getPlayers fails the command when the selector matches nobody, so handlers
     * always get a non-empty collection.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("economy")
                .requires(source -> source.hasPermission(2)) // Только для OP
                
                .then(Commands.literal("add")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> addMoney(ctx.getSource(), EntityArgument.getPlayers(ctx, "targets"), IntegerArgumentType.getInteger(ctx, "amount")))
                                )
                        )
                )
                
                .then(Commands.literal("remove")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> removeMoney(ctx.getSource(), EntityArgument.getPlayers(ctx, "targets"), IntegerArgumentType.getInteger(ctx, "amount")))
                                )
                        )
                )
                
                .then(Commands.literal("set")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> setMoney(ctx.getSource(), EntityArgument.getPlayers(ctx, "targets"), IntegerArgumentType.getInteger(ctx, "amount")))
                                )
                        )
                )
        );
    }

    private static int addMoney(CommandSourceStack source, Collection<ServerPlayer> targets, int amount) {
        for (ServerPlayer player : targets) {
            // The saved data is looked up from each player's own level on every iteration rather
            // than once for the whole batch.
            EconomySavedData economy = EconomySavedData.get(player.serverLevel());
            economy.addBalance(player.getUUID(), amount);
            // The sync comes after the balance change so the client receives the updated amount,
            // not the old one.
            FrontlineNetworking.syncMoney(player);
            player.sendSystemMessage(Component.literal("§aАдминистратор выдал вам §e" + amount + " §aмонет."));
        }
        source.sendSuccess(() -> Component.literal("§aВыдано " + amount + " монет (игроков: " + targets.size() + ")."), true);
        // The returned count becomes the command's result value. For example, a selector matching
        // three players gives 3.
        return targets.size();
    }

    private static int removeMoney(CommandSourceStack source, Collection<ServerPlayer> targets, int amount) {
        for (ServerPlayer player : targets) {
            EconomySavedData economy = EconomySavedData.get(player.serverLevel());
            // Any handling of amounts larger than the current balance is left to removeBalance.
            economy.removeBalance(player.getUUID(), amount);
            FrontlineNetworking.syncMoney(player);
            player.sendSystemMessage(Component.literal("§cАдминистратор забрал у вас §e" + amount + " §cмонет."));
        }
        source.sendSuccess(() -> Component.literal("§cЗабрано " + amount + " монет (игроков: " + targets.size() + ")."), true);
        return targets.size();
    }

    /**
     * There is no direct setter in use, so the target value is reached by reading the current
     * balance and adding the difference.
     */
    private static int setMoney(CommandSourceStack source, Collection<ServerPlayer> targets, int amount) {
        for (ServerPlayer player : targets) {
            EconomySavedData economy = EconomySavedData.get(player.serverLevel());
            int current = economy.getBalance(player.getUUID());
            // With a current balance of 30 and a target of 100, this adds 70. With 150 and a
            // target of 100, it adds -50.
            economy.addBalance(player.getUUID(), amount - current); // Добавляем разницу (может быть отрицательной)
            FrontlineNetworking.syncMoney(player);
            player.sendSystemMessage(Component.literal("§eВаш баланс установлен на: §a" + amount + " §eмонет."));
        }
        // The true flag lets this feedback also be broadcast to other operators and logged.
        source.sendSuccess(() -> Component.literal("§aБаланс установлен на " + amount + " (игроков: " + targets.size() + ")."), true);
        return targets.size();
    }
}

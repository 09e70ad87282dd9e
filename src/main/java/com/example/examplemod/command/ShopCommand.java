/*
 * Registers /shop, whose three branches all work on the ShopSavedData of the caller's level.
 * Without arguments it sends the calling player the current item list in a ShopSyncPayload.
 * Operators at permission level 2 can add the main-hand stack at a price or remove an entry by
 * index. Each handler returns 1 on success and 0 after sending a failure message.
 */
package com.example.examplemod.command;

import com.example.examplemod.ShopSavedData;
import com.example.examplemod.network.ShopSyncPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class ShopCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Bare /shop needs a player source, since getPlayerOrException fails for the console. Both
        // integer arguments reject negatives while parsing, so price and index are never below 0.
        dispatcher.register(Commands.literal("shop")
                .executes(ctx -> openShop(ctx.getSource().getPlayerOrException()))

                .then(Commands.literal("add")
                        .requires(source -> source.hasPermission(2)) // Только для OP
                        .then(Commands.argument("price", IntegerArgumentType.integer(0))
                                .executes(ctx -> addItem(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "price")))
                        )
                )

                .then(Commands.literal("remove")
                        .requires(source -> source.hasPermission(2)) // Только для OP
                        .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                .executes(ctx -> removeItem(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "index")))
                        )
                )
        );
    }

    // Отправляем игроку список товаров — на клиенте откроется ShopScreen
    private static int openShop(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new ShopSyncPayload(ShopSavedData.get(player.serverLevel()).getItems()));
        return 1;
    }

    private static int addItem(CommandSourceStack source, int price) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack stack = player.getMainHandItem();
        // An empty hand is refused, so this command never puts an empty stack into the shop.
        if (stack.isEmpty()) {
            source.sendFailure(Component.literal("§cВозьмите предмет в основную руку."));
            return 0;
        }
        ShopSavedData.get(player.serverLevel()).addItem(stack, price);
        // The trailing true also announces the change to other operators.
        source.sendSuccess(() -> Component.literal("§aВ магазин добавлено: §e" + stack.getHoverName().getString() + " §7(x" + stack.getCount() + ") §aза §e" + price + " §aмонет."), true);
        return 1;
    }

    private static int removeItem(CommandSourceStack source, int index) {
        ShopSavedData shop = ShopSavedData.get(source.getLevel());
        // The argument type already guarantees index >= 0, so only the upper bound is checked;
        // with 3 items, index 3 fails while 0 to 2 remove.
        if (index >= shop.getItems().size()) {
            source.sendFailure(Component.literal("§cТовара с индексом " + index + " нет (всего товаров: " + shop.getItems().size() + ")."));
            return 0;
        }
        shop.removeItem(index);
        source.sendSuccess(() -> Component.literal("§aТовар с индексом " + index + " удалён из магазина."), true);
        return 1;
    }
}

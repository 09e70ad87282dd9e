/*
 * Registers the operator-only /frontline command tree with Brigadier and routes each subcommand to
 * a static handler that reads its arguments, updates the level's FrontlineSavedData or the
 * TeamOwner registry, and reports back. Most handlers share one order: fetch saved data for the
 * source's level, change it, call sync so clients receive the new state, then send a message and
 * return an int result. matchStart instead hands banner items to online players whose scoreboard
 * team name matches a registered TeamOwner, and matchStatus only reads territory counts. The class
 * keeps no state of its own.
 */
package com.example.examplemod.command;

import com.example.examplemod.BannerColorMapping;
import com.example.examplemod.FrontlineSavedData;
import com.example.examplemod.TeamOwner;
import com.example.examplemod.VanillaTeamSync;
import com.example.examplemod.Warzone;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class FrontlineCommand {

    private FrontlineCommand() {
    }

    /**
     * Permission level 2 is required on the root literal, so every subcommand reached through it
     * is gated by the same check.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("frontline")
                .requires(src -> src.hasPermission(2));

        // /frontline zone set x1 z1 x2 z2
        root.then(Commands.literal("zone")
                .then(Commands.literal("set")
                        .then(Commands.argument("x1", IntegerArgumentType.integer())
                                .then(Commands.argument("z1", IntegerArgumentType.integer())
                                        .then(Commands.argument("x2", IntegerArgumentType.integer())
                                                .then(Commands.argument("z2", IntegerArgumentType.integer())
                                                        .executes(FrontlineCommand::zoneSet))))))
        );

        // /frontline team create <id> <colorHex>   и   /frontline team base set <team>
        root.then(Commands.literal("team")
                .then(Commands.literal("create")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .then(Commands.argument("colorHex", StringArgumentType.word())
                                        .executes(FrontlineCommand::teamCreate))))
                .then(Commands.literal("base")
                        .then(Commands.literal("set")
                                .then(Commands.argument("team", StringArgumentType.word())
                                        .executes(FrontlineCommand::teamBaseSet))))
        );

        // --- /frontline poi add|remove|list ---
        root.then(Commands.literal("poi")
                .then(Commands.literal("add")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(FrontlineCommand::poiAdd)))
                .then(Commands.literal("remove")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(FrontlineCommand::poiRemove)))
                .then(Commands.literal("list")
                        .executes(FrontlineCommand::poiList))
        );

        // /frontline match start <flagsPerPlayer> | restart | threshold <percent> | status
        root.then(Commands.literal("match")
                .then(Commands.literal("start")
                        .then(Commands.argument("flagsPerPlayer", IntegerArgumentType.integer(1, 64))
                                .executes(FrontlineCommand::matchStart)))
                .then(Commands.literal("restart")
                        .executes(FrontlineCommand::matchRestart))
                .then(Commands.literal("threshold")
                        .then(Commands.argument("percent", IntegerArgumentType.integer(1, 100))
                                .executes(FrontlineCommand::matchThreshold)))
                .then(Commands.literal("status")
                        .executes(FrontlineCommand::matchStatus))
        );

        // The builder is turned into nodes at this call, so every then() branch must be attached
        // before it.
        dispatcher.register(root);
    }

    /**
     * Every handler resolves saved data through this level, so the data used is whatever
     * FrontlineSavedData.get returns for the command source's level.
     */
    private static ServerLevel level(CommandContext<CommandSourceStack> ctx) {
        return ctx.getSource().getLevel();
    }

    // --- Логика POI ---
    private static int poiAdd(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, such as the server
        // console, so a POI can only be placed by standing in the chunk.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        
        // Block coordinates become chunk coordinates by floor division by 16, e.g. block x=37
        // gives chunk 2 and block x=-1 gives chunk -1.
        ChunkPos chunk = new ChunkPos(player.blockPosition());
        
        FrontlineSavedData data = FrontlineSavedData.get(level(ctx));
        data.addPOI(name, chunk);
        // Without this sync, connected clients keep the old POI set until some other change
        // triggers one.
        data.sync(level(ctx)); // Синхронизация с клиентами
        
        // The true flag also broadcasts the message to other operators, unlike the list and status
        // output.
        ctx.getSource().sendSuccess(() -> Component.literal("§aFrontline: Точка интереса §e'" + name + "' §aуспешно создана в чанке [" + chunk.x + ", " + chunk.z + "]"), true);
        return 1;
    }

    private static int poiRemove(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        FrontlineSavedData data = FrontlineSavedData.get(level(ctx));
        
        // Checking first lets a missing name return 0 with a failure message instead of reporting
        // a removal that did nothing.
        if (!data.getPointsOfInterest().containsKey(name)) {
            ctx.getSource().sendFailure(Component.literal("§cFrontline: Точка интереса '" + name + "' не найдена."));
            return 0;
        }
        
        data.removePOI(name);
        data.sync(level(ctx));
        ctx.getSource().sendSuccess(() -> Component.literal("§aFrontline: Точка интереса §e'" + name + "' §aудалена."), true);
        return 1;
    }

    private static int poiList(CommandContext<CommandSourceStack> ctx) {
        FrontlineSavedData data = FrontlineSavedData.get(level(ctx));
        Map<String, ChunkPos> pois = data.getPointsOfInterest();
        
        // An empty map returns 0, so scripts storing the result can tell that nothing was listed.
        if (pois.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("§eFrontline: Список точек интереса пуст."), false);
            return 0;
        }
        
        ctx.getSource().sendSuccess(() -> Component.literal("§a--- Точки интереса (POI) ---"), false);
        for (Map.Entry<String, ChunkPos> entry : pois.entrySet()) {
            ChunkPos pos = entry.getValue();
            // The lambda captures this iteration's entry and pos, which are effectively final, so
            // each line shows its own POI.
            ctx.getSource().sendSuccess(() -> Component.literal("§7- §e" + entry.getKey() + "§7 -> Чанк: [" + pos.x + ", " + pos.z + "]"), false);
        }
        // Returns the number of POIs listed rather than 1.
        return pois.size();
    }

    private static int zoneSet(CommandContext<CommandSourceStack> ctx) {
        int x1 = IntegerArgumentType.getInteger(ctx, "x1");
        int z1 = IntegerArgumentType.getInteger(ctx, "z1");
        int x2 = IntegerArgumentType.getInteger(ctx, "x2");
        int z2 = IntegerArgumentType.getInteger(ctx, "z2");
        FrontlineSavedData data = FrontlineSavedData.get(level(ctx));
        // Y is fixed at 0 because the zone only uses the horizontal corners; they are passed in
        // the order typed.
        data.setWarzone(new BlockPos(x1, 0, z1), new BlockPos(x2, 0, z2));
        data.sync(level(ctx));
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Frontline: зона установлена (" + x1 + "," + z1 + ") -> (" + x2 + "," + z2 + ")"), true);
        return 1;
    }

    private static int teamCreate(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        String colorHex = StringArgumentType.getString(ctx, "colorHex");

        int color;
        try {
            // Every '#' is stripped, the rest is parsed as base 16 and masked to the low 24 bits,
            // e.g. "1FF3333" gives 0x1FF3333 & 0xFFFFFF = 0xFF3333. Text like "FFFFFFFF" exceeds
            // the signed int range, so parseInt throws and the catch below returns 0.
            color = Integer.parseInt(colorHex.replace("#", ""), 16) & 0xFFFFFF;
        } catch (NumberFormatException ex) {
            ctx.getSource().sendFailure(Component.literal(
                    "Frontline: цвет должен быть hex-кодом, например FF3333 (без #, ошибка: '"
                            + colorHex + "')"));
            return 0;
        }

        // The message below says created or updated, so running the command again with an existing
        // id is expected to succeed.
        TeamOwner team = TeamOwner.register(new TeamOwner(id, color));
        // Pushes the team's rules to the vanilla scoreboard team of the same name, which
        // matchStart later looks up by name.
        VanillaTeamSync.syncTeam(ctx.getSource().getServer(), team);
        // Sync is called even though this handler changes no saved-data field directly.
        FrontlineSavedData.get(level(ctx)).sync(level(ctx));

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Frontline: команда '" + id + "' создана/обновлена, цвет #" + colorHex
                        + ". Правила применены к scoreboard-команде."), true);
        return 1;
    }

    private static int teamBaseSet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String teamId = StringArgumentType.getString(ctx, "team");
        
        // The player is fetched before the existence check, so a console source fails with the
        // player exception even when the team is missing.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        BlockPos pos = player.blockPosition();

        // Only registered teams can get a base, which keeps base entries tied to ids that
        // TeamOwner knows.
        if (!TeamOwner.exists(teamId)) {
            ctx.getSource().sendFailure(Component.literal(
                    "Frontline: команда '" + teamId + "' не создана. Сначала /frontline team create "
                            + teamId + " <colorHex>"));
            return 0;
        }

        FrontlineSavedData data = FrontlineSavedData.get(level(ctx));
        // The base is the player's exact block position, including height.
        data.setTeamBase(teamId, pos);
        data.sync(level(ctx));

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Frontline: база команды '" + teamId + "' установлена в " + pos.toShortString()
                        + " (спавн + стартовая клетка территории)"), true);
        return 1;
    }

    private static int matchStart(CommandContext<CommandSourceStack> ctx) {
        int flagsPerPlayer = IntegerArgumentType.getInteger(ctx, "flagsPerPlayer");
        // A one-element array is used because the lambda below cannot assign a captured local
        // variable.
        final int[] givenTo = {0};

        // Players without a scoreboard team, or whose team name is not a registered TeamOwner id,
        // are skipped and not counted.
        ctx.getSource().getServer().getPlayerList().getPlayers().forEach(player -> {
            PlayerTeam scoreboardTeam = player.getTeam();
            if (scoreboardTeam == null) {
                return;
            }
            String teamId = scoreboardTeam.getName();
            if (!TeamOwner.exists(teamId)) {
                return;
            }

            TeamOwner team = TeamOwner.get(teamId);
            // The team's 24-bit color is reduced to one of the dye colors so a matching vanilla
            // banner item can be chosen.
            DyeColor color = BannerColorMapping.nearestDyeColor(team.color());
            ItemStack flag = new ItemStack(bannerItemFor(color), flagsPerPlayer);

            // Inventory.add shrinks the stack by what it places; if add fails or anything is left,
            // the remaining stack is dropped as an item entity instead of lost.
            if (!player.getInventory().add(flag) || !flag.isEmpty()) {
                player.drop(flag, false);
            }
            // Counts the player even when part or all of the flags were dropped rather than
            // stored.
            givenTo[0]++;
        });

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Frontline: флаги (по " + flagsPerPlayer + ") выданы " + givenTo[0] + " игрокам."), true);
        // The result is the number of players handled, so 0 means no online player belonged to a
        // registered team.
        return givenTo[0];
    }

    private static int matchRestart(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = level(ctx);
        FrontlineSavedData data = FrontlineSavedData.get(level);
        // Only the territory is reset here; the reply states which other settings the reset keeps.
        data.resetTerritory();
        data.sync(level);
        ctx.getSource().sendSuccess(() -> Component.literal("Frontline: матч перезапущен — территория обнулена, заморозка снята. Зона, команды и базы сохранены."), true);
        return 1;
    }

    private static int matchThreshold(CommandContext<CommandSourceStack> ctx) {
        int percent = IntegerArgumentType.getInteger(ctx, "percent");
        FrontlineSavedData data = FrontlineSavedData.get(level(ctx));
        // The 1..100 argument is stored as a fraction, e.g. 75 becomes 0.75.
        data.setWinThreshold(percent / 100.0);
        data.sync(level(ctx));
        ctx.getSource().sendSuccess(() -> Component.literal("Frontline: порог победы установлен на " + percent + "% территории"), true);
        return 1;
    }

    private static int matchStatus(CommandContext<CommandSourceStack> ctx) {
        FrontlineSavedData data = FrontlineSavedData.get(level(ctx));
        Warzone zone = data.warzone();
        // Without a zone there is no chunk total, so no percentage can be computed and the command
        // returns 0.
        if (zone == null) {
            ctx.getSource().sendFailure(Component.literal(
                    "Frontline: зона не задана (/frontline zone set) — процент территории посчитать нельзя"));
            return 0;
        }

        long total = zone.chunkCount();
        // Rounding instead of truncating recovers the typed value, e.g. 0.29 * 100.0 is
        // 28.999999999999996 in double, which rounds to 29 but would truncate to 28.
        int thresholdPercent = (int) Math.round(data.winThreshold() * 100.0);
        String state = data.isMatchActive() ? "идёт" : "завершён (заморожен)";
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Frontline: матч " + state + ", порог победы " + thresholdPercent
                        + "%, всего клеток: " + total), false);

        // Neutral owners are not reported as competing teams.
        for (TeamOwner team : TeamOwner.all().values()) {
            if (team.isNeutral()) {
                continue;
            }
            long owned = data.countChunksOwnedBy(team.id());
            // The total > 0 guard skips the division for an empty zone; otherwise e.g. 1 owned of
            // 3 gives 33.33, rounded to 33.
            int percent = total > 0 ? (int) Math.round(100.0 * owned / total) : 0;
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "  " + team.id() + ": " + owned + "/" + total + " (" + percent + "%)"), false);
        }
        // Returns 1 regardless of how many teams were listed.
        return 1;
    }

    /**
     * The switch covers each of the 16 DyeColor constants, so it needs no default branch and every
     * nearestDyeColor result maps to a banner.
     */
    public static Item bannerItemFor(DyeColor color) {
        return switch (color) {
            case WHITE -> Items.WHITE_BANNER;
            case ORANGE -> Items.ORANGE_BANNER;
            case MAGENTA -> Items.MAGENTA_BANNER;
            case LIGHT_BLUE -> Items.LIGHT_BLUE_BANNER;
            case YELLOW -> Items.YELLOW_BANNER;
            case LIME -> Items.LIME_BANNER;
            case PINK -> Items.PINK_BANNER;
            case GRAY -> Items.GRAY_BANNER;
            case LIGHT_GRAY -> Items.LIGHT_GRAY_BANNER;
            case CYAN -> Items.CYAN_BANNER;
            case PURPLE -> Items.PURPLE_BANNER;
            case BLUE -> Items.BLUE_BANNER;
            case BROWN -> Items.BROWN_BANNER;
            case GREEN -> Items.GREEN_BANNER;
            case RED -> Items.RED_BANNER;
            case BLACK -> Items.BLACK_BANNER;
        };
    }
}

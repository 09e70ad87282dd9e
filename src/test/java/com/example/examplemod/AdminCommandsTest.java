/*
 * Admin commands are tested end to end. Each test builds a console script, runs it through
 * Console.run in a fresh host, and then checks the printed lines with shows and count. Some tests
 * also read the client's static state through call, which uses the same class loader as that run.
 * Every script starts with ADMIN, so bare "/..." lines are answered under "[Alice]".
 */
package com.example.examplemod;

import static com.example.examplemod.Console.CLIENT_DATA;
import static com.example.examplemod.Console.ECONOMY;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Админские команды (работы 1–10 из jobs.md), через консольный хост. */
class AdminCommandsTest {
    /**
     * Alice is the player who gets op, and the expected lines show that bare slash lines run as
     * her. Bob stays a plain player who can be the target of commands.
     */
    static final String ADMIN = """
            join Alice
            join Bob
            op Alice
            """;

    /**
     * JUnit gives each test a new empty folder, and the host uses it as the world directory. Two
     * runs in the same test that use the same folder share whatever the first run left on disk.
     */
    @TempDir
    Path dir;

    @Test
    void zoneIsStoredAndSentToTheClients() throws Exception {
        // The corners may come in either order. Here 255 255 0 0 becomes min (0,0) and max
        // (255,255), as the Warzone string below shows. The zone is 256 blocks a side, which is 16
        // chunks a side, so it has 256 cells.
        Console run = Console.run(dir, ADMIN + """
                /frontline zone set 255 255 0 0
                /frontline match status
                """).shows("[Alice] Frontline: зона установлена (255,255) -> (0,0)", "всего клеток: 256");
        // Both corners carry y = 0. The value is read from the client data class loaded by this
        // run's loader, so it reflects what the server pushed to the client.
        assertEquals("Warzone[minPos=BlockPos[x=0, y=0, z=0], maxPos=BlockPos[x=255, y=0, z=255]]",
                String.valueOf(run.call(CLIENT_DATA, "warzone")));
    }

    @Test
    void teamCreateSetsUpTheVanillaTeamAndRefusesABadColour() throws Exception {
        // The hex code 00AA00 is shown mapping to the vanilla colour DARK_GREEN when Bob joins.
        // "rose" is not a hex code, so that create is refused with an error.
        Console.run(dir, ADMIN + """
                /frontline team create green 00AA00
                team Bob green
                /frontline team create pink rose
                """).shows("[Alice] Frontline: команда 'green' создана/обновлена, цвет #00AA00.",
                "Bob joins team green: friendly fire off, sees invisible friends yes, name tags ALWAYS, collision NEVER, colour DARK_GREEN",
                "[Alice] ERROR: Frontline: цвет должен быть hex-кодом, например FF3333 (без #, ошибка: 'rose')");
    }

    @Test
    void baseIsWhereThePlayerStandsAndGivesTheTeamThatChunk() throws Exception {
        // Standing at 40 64 40 puts the base in chunk (2,2), since 40 >> 4 = 2. That chunk counts
        // for red, so status shows 1/256. That is 0.39%, printed as 0%. No team is created in this
        // script, yet the expected line shows red accepted and 'nobody' refused.
        Console.run(dir, ADMIN + """
                /frontline zone set 0 0 255 255
                tp Alice 40 64 40
                /frontline team base set red
                /frontline team base set nobody
                /frontline match status
                """).shows("[Alice] Frontline: база команды 'red' установлена в 40, 64, 40",
                "[Alice] ERROR: Frontline: команда 'nobody' не создана.", "red: 1/256 (0%)");
    }

    @Test
    void pointsOfInterestAreAddedListedAndRemoved() throws Exception {
        // Position 40, 50 is chunk [2, 3]. The second remove finds nothing, and the last list is
        // empty.
        Console run = Console.run(dir, ADMIN + """
                tp Alice 40 64 50
                /frontline poi add hill
                /frontline poi list
                /frontline poi remove hill
                /frontline poi remove hill
                /frontline poi list
                """).shows("[Alice] Frontline: Точка интереса 'hill' успешно создана в чанке [2, 3]", "[Alice] - hill -> Чанк: [2, 3]",
                "[Alice] Frontline: Точка интереса 'hill' удалена.", "[Alice] ERROR: Frontline: Точка интереса 'hill' не найдена.",
                "[Alice] Frontline: Список точек интереса пуст.");
        // The name appears only in the first list, so the second list cannot have shown it again.
        assertEquals(1, run.count("- hill ->"));
    }

    @Test
    void matchStartGivesEachTeamPlayerBannersOfTheNearestDye() throws Exception {
        // With 20 banners each, the expected inventory splits them into 16 + 4, so a banner stack
        // holds 16 here. Carol has no team and gets nothing, which is why the message says 2
        // players. 1E88E5 becomes light_blue_banner rather than blue_banner.
        Console.run(dir, ADMIN + """
                join Carol
                /frontline team create red E53935
                /frontline team create blue 1E88E5
                team Alice red
                team Bob blue
                /frontline match start 20
                inv Alice
                inv Bob
                inv Carol
                """).shows("[Alice] Frontline: флаги (по 20) выданы 2 игрокам.",
                "[inv Alice] 0: 16 red_banner", "[inv Alice] 1: 4 red_banner", "[inv Bob] 0: 16 light_blue_banner", "[inv Carol] empty");
    }

    @Test
    void matchThresholdStatusAndRestartKeepZoneTeamsAndBases() throws Exception {
        // A "2x2" flag is placed at 24 64 8, which is chunk (1,0), next to the red base in chunk
        // (0,0). It reports a 3x3 expansion, and status shows 9/256. That is 3.5%, printed as 4%,
        // while 1/256 elsewhere prints 0%, so the percentage is rounded. Restart zeroes the
        // territory but keeps the base, so the second flag expands again.
        Console run = Console.run(dir, ADMIN + """
                /frontline zone set 0 0 255 255
                /frontline team create red E53935
                team Alice red
                tp Alice 8 64 8
                /frontline team base set red
                /frontline giveflag red 2x2 2
                place Alice 24 64 8
                /frontline match threshold 40
                /frontline match status
                /frontline match restart
                /frontline match status
                place Alice 24 64 8
                """).shows("[Alice] Frontline: порог победы установлен на 40% территории",
                "[Alice] Frontline: матч идёт, порог победы 40%, всего клеток: 256", "red: 9/256 (4%)",
                "[Alice] Frontline: матч перезапущен — территория обнулена", "red: 0/256 (0%)");
        // One expansion happens before the restart and one after it, using the second of the two
        // flags.
        assertEquals(2, run.count("Территория расширена (3x3)"));
    }

    @Test
    void giveflagMakesNamedBannersWithTheirLayersAndDropsWhatDoesNotFit() throws Exception {
        // Without a count or a player, giveflag gives one flag to the sender. Bob's 2240 stone
        // fills 35 of the 36 main slots (2240 / 64 = 35). Of the 20 banners, one stack of 16 fits
        // and 4 are dropped.
        Console.run(dir, ADMIN + """
                /frontline giveflag red 1x1
                /frontline giveflag blue 2x2 2
                /frontline giveflag yellow 3x3 1 Alice
                inv Alice
                give Bob stone 2240
                /frontline giveflag red 1x1 20 Bob
                """).shows("[to Alice] Вам выдан Флаг захвата (1x1) (x1)",
                "[inv Alice] 0: 1 red_banner \"Флаг захвата (1x1)\"\n",
                "[inv Alice] 1: 2 blue_banner \"Усиленный флаг (2x2)\" [stripe_center white]\n",
                "[inv Alice] 2: 1 yellow_banner \"Штабной флаг (3x3)\" [stripe_center white] [border yellow] [circle white]",
                "[to Bob] Вам выдан Флаг захвата (1x1) (x20)", "Bob drops 4 red_banner");
    }

    @Test
    void kitsAreSnapshotsGivenSlotForSlot() throws Exception {
        // The kit copies Alice's slots: bread in 0 and the sword in 1. Giving it leaves no line
        // for Bob's diamonds after slot 1. The name "Starter" is stored as "starter" under the key
        // "red_starter". Completion offers it only for the red side, and blue shows "(none)". The
        // second delete reports the missing key, and give after delete reports the missing kit.
        Console.run(dir, ADMIN + """
                give Alice bread 3
                give Alice iron_sword
                /frontline kit create red Starter
                give Bob diamond 9
                /frontline kit give red Bob starter
                inv Bob
                complete /frontline kit give red Bob s
                complete /frontline kit give blue Bob s
                /frontline kit list
                /frontline kit delete red starter
                /frontline kit delete red starter
                /frontline kit give red Bob starter
                """).shows("[Alice] Кит starter для стороны RED сохранен!", "[Alice] Кит starter (RED) выдан 1 игрок(ам)!",
                "[inv Bob] 0: 3 bread\n[inv Bob] 1: 1 iron_sword\n[complete]", "[complete] starter\n[complete] (none)",
                "[Alice] - red_starter", "[Alice] Кит starter стороны RED удален!", "[Alice] ERROR: Кит red_starter не существует!",
                "[Alice] ERROR: Кит starter для стороны RED не найден!");
    }

    @Test
    void minimapSettingsAreSavedAndPushedToTheClients() throws Exception {
        // Only the four listed corners are accepted. Sizes above 250 are rejected by the argument
        // parser. Failed commands leave the earlier values in place, which is why the client ends
        // with BOTTOM_LEFT 80.
        Console run = Console.run(dir, ADMIN + """
                /frontline map position bottom-left
                /frontline map position middle
                /frontline map size 80
                /frontline map size 300
                """).shows("[Alice] Миникарта перемещена в угол \"bottom-left\" у всех игроков",
                "[Alice] ERROR: Неизвестный угол: middle. Варианты: top-left, top-right, bottom-left, bottom-right",
                "[Alice] Размер миникарты изменен на 80 px у всех игроков", "[Alice] ERROR: Integer must not be more than 250, found 300");
        assertEquals("BOTTOM_LEFT 80", run.call(CLIENT_DATA, "minimapCorner") + " " + run.call(CLIENT_DATA, "minimapSize"));
    }

    @Test
    void economyAddRemoveSetPushTheBalanceToTheClient() throws Exception {
        // 300 added minus 120 removed leaves 180. "@s" resolves to Alice, the sender.
        Console run = Console.run(dir, ADMIN + """
                /economy add Alice 300
                /economy remove @s 120
                """).shows("[to Alice] Администратор выдал вам 300 монет.", "[Alice] Забрано 120 монет (игроков: 1).");
        // The client balance is the first player's, which is Alice's.
        assertEquals(180, run.call(ECONOMY, "getMoney"));

        // The second run reuses the same folder. "@a" sets every player to 7, whatever the first
        // run left behind.
        run = Console.run(dir, ADMIN + "/economy set @a 7\n").shows("[to Bob] Ваш баланс установлен на: 7 монет.");
        assertEquals(7, run.call(ECONOMY, "getMoney"));
    }
}

/*
 * Gameplay is tested through console scripts: banner capture, victory and freeze, respawn, kill
 * rewards, the shop, what a joining player receives, and state kept across restarts. Most scripts
 * start from FRONT. Restart tests call Console.run twice on the same folder, so the second run
 * starts with fresh statics and only what was stored in that folder. Results are read from the
 * output and from the client's static data.
 */
package com.example.examplemod;

import static com.example.examplemod.Console.CLIENT_DATA;
import static com.example.examplemod.Console.ECONOMY;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Игра (работы 11–17 из jobs.md): захват, победа, респаун, награды, магазин, вход, сохранение. */
class PlayTest {
    /** Красные (Alice, админ) против синих (Bob); база красных в чанке (0, 0). */
    static final String FRONT = """
            join Alice
            join Bob
            op Alice
            /frontline zone set 0 0 255 255
            /frontline team create red E53935
            /frontline team create blue 1E88E5
            team Alice red
            team Bob blue
            tp Alice 8 64 8
            /frontline team base set red
            """;

    /**
     * In the restart tests the second run reuses this folder, and that is all the two runs share.
     */
    @TempDir
    Path dir;

    @Test
    void aTeamBannerBesideTheBaseCapturesPaysAndIsRemoved() throws Exception {
        // The banner goes in chunk (1,0), next to red's base chunk (0,0). The expected lines pay
        // Bob, who stands at 20 64 2 in that chunk, and leave air where the banner was.
        Console run = Console.run(dir, FRONT + """
                /frontline giveflag red 1x1
                tp Bob 20 64 2
                place Alice 24 64 8
                """).shows("[all] Frontline: команда 'red' — Территория расширена (1x1)! Закрашено 1 чанков!",
                "[to Bob] + 250 монет за успешный захват сектора!", "[world] 24, 64, 8 is air");
        // Two owned chunks: the base chunk and the one just captured.
        assertEquals(2, ((Map<?, ?>) run.call(CLIENT_DATA, "chunkOwners")).size());
    }

    @Test
    void reachingTheThresholdWinsAndFreezesTheFrontUntilRestart() throws Exception {
        // Zone 0..47 is 3x3 = 9 chunks. hold 1 selects the single 2x2 flag, and once red reaches
        // the threshold the win is announced one time. Placements made after that are answered
        // with the frozen message. The expansion count of 2 is one before the win plus the one
        // after restart, made with a 1x1 flag from slot 0.
        Console run = Console.run(dir, FRONT + """
                /frontline zone set 0 0 47 47
                /frontline match threshold 50
                /frontline giveflag red 1x1 3
                /frontline giveflag red 2x2 1
                hold Alice 1
                place Alice 24 64 8
                place Alice 24 64 24
                hold Alice 0
                place Alice 40 64 40
                /frontline match status
                /frontline match restart
                place Alice 24 64 8
                """).shows("[all] Frontline: команда 'red' захватила 100% территории и ПОБЕЖДАЕТ!",
                "[title Alice] ПОБЕДА: RED", "[title Bob] ПОБЕДА: RED", "[title Bob] Захвачено 100% территории",
                "[to Alice] Frontline: матч завершён — территория заморожена", "матч завершён (заморожен)");
        assertEquals(1, run.count("ПОБЕЖДАЕТ"));
        assertEquals(2, run.count("Территория расширена"));
    }

    @Test
    void aTeamMemberRespawnsAtTheBase() throws Exception {
        // The base at 8 64 8 gives a respawn at the block centre one block up. Carol has no team
        // and respawns at 0.5 64.0 0.5.
        Console.run(dir, FRONT + """
                join Carol
                tp Alice 100 64 100
                respawn Alice
                respawn Carol
                """).shows("Alice respawns at 8.5 65.0 8.5", "Carol respawns at 0.5 64.0 0.5");
    }

    @Test
    void killsPayTheKillerAssistsAndMobs() throws Exception {
        // Bob's death pays Alice 150 as the killer and Carol 60 as the other attacker. Alice gets
        // no assist for her own kill. The zombie brings her total to 165, so it is worth 15.
        Console run = Console.run(dir, FRONT + """
                join Carol
                team Carol red
                hit Carol Bob
                hit Alice Bob
                kill Alice Bob
                kill Alice zombie
                """).shows("[to Alice] + 150 монет за ликвидацию противника!", "[to Carol] + 60 монет за помощь в уничтожении!")
                .showsNot("[to Alice] + 60");
        assertEquals(165, run.call(ECONOMY, "getMoney"));
    }

    @Test
    void theShopOpensSellsAndIsStockedByAnAdmin() throws Exception {
        // Only the bread stack in slot 0 is held, so "/shop add 100" prices bread (x5). Slot 3 is
        // empty, hence the error. The only index is 0.
        Path shop = dir.resolve("shop.png");
        Console run = Console.run(dir, FRONT + """
                give Alice bread 5
                /shop add 100
                hold Alice 3
                /shop add 10
                /shop remove 1
                /shop
                screen %s
                click 160 90
                /economy add Alice 150
                /shop
                click 160 90
                click 160 90
                inv Alice
                """.formatted(shop)).shows("[Alice] В магазин добавлено: bread (x5) за 100 монет.", "[Alice] ERROR: Возьмите предмет в основную руку.",
                "[Alice] ERROR: Товара с индексом 1 нет (всего товаров: 1).", "[screen] Магазин",
                "[to Alice] Недостаточно монет для покупки!\n[to Alice] Администратор выдал", "[to Alice] Куплено: bread",
                "[inv Alice] 0: 10 bread\n");
        // With 0 coins the first click fails. After +150, one buy costs 100, and the next click
        // fails because 50 < 100. Alice ends with 10 bread, so adding to the shop did not take her
        // own 5.
        assertEquals(1, run.count("Куплено"));
        assertEquals(50, run.call(ECONOMY, "getMoney"));
        // The pixel is sampled inside the shop window, in GUI coordinates.
        assertEquals(0x2C2C2C, Console.rgb(shop, 150, 195), "the shop window is not dimmed by its own background");

        // 2304 stone is 36 x 64, which fills every main slot, so the 64 stone bought here is
        // dropped.
        Console.run(dir.resolve("full"), """
                join Alice
                op Alice
                give Alice stone 2304
                /shop add 100
                /economy add Alice 100
                /shop
                click 160 90
                """).shows("Alice drops 64 stone\n[to Alice] Куплено: stone");
        // The networking class must load and initialise with every net.minecraft.client class
        // hidden.
        Console.loadOnServer("com.example.examplemod.network.FrontlineNetworking");
    }

    @Test
    void aPlayerWhoJoinsGetsMoneyMinimapAndTheWholeFront() throws Exception {
        Console.run(dir, FRONT + """
                /economy add Alice 70
                /frontline map position bottom-right
                /frontline poi add hill
                """);
        // This run has only the join line, so everything checked below comes from what the first
        // run left in the folder and sent to the new client.
        Console run = Console.run(dir, "join Alice");
        assertEquals(70, run.call(ECONOMY, "getMoney"));
        assertEquals("BOTTOM_RIGHT", String.valueOf(run.call(CLIENT_DATA, "minimapCorner")));
        assertEquals("{red=BlockPos[x=8, y=64, z=8]}", String.valueOf(run.call(CLIENT_DATA, "teamBases")));
        assertEquals(1, ((Map<?, ?>) run.call(CLIENT_DATA, "chunkOwners")).size());
        // The POI was added where Alice stood after FRONT, at 8, 8, which is chunk (0,0). The
        // client keys it as 0 here.
        assertEquals("{0=hill}", String.valueOf(run.call(CLIENT_DATA, "poiChunks")));
    }

    @Test
    void everythingIsThereAgainAfterARestart() throws Exception {
        // With a threshold of 3%, the 2x2 flag at chunk (1,0) gives 9/256 = 3.5%, which is enough
        // to win. The second run must then report the match as frozen.
        Console.run(dir, FRONT + """
                /frontline team create green 00AA00
                /frontline match threshold 3
                /frontline giveflag red 2x2
                place Alice 24 64 8
                /frontline poi add hill
                give Alice bread 2
                /frontline kit create red medic
                /shop add 40
                /economy add Bob 99
                /frontline map size 70
                save
                """).shows("ПОБЕЖДАЕТ");
        Console run = Console.run(dir, """
                join Bob
                join Alice
                op Alice
                as Alice /frontline match status
                as Alice /frontline poi list
                as Alice /frontline kit list
                waypoints
                /shop
                """).shows("[Alice] Frontline: матч завершён (заморожен), порог победы 3%, всего клеток: 256", "red: 9/256 (4%)",
                "green: 0/256", "[Alice] - hill -> Чанк: [0, 0]", "[Alice] - red_medic", "[waypoints] База: red [RE] at 8 64 8");
        assertEquals(99, run.call(ECONOMY, "getMoney"));
        assertEquals(70, run.call(CLIENT_DATA, "minimapSize"));
        // This reads the private field items of the open shop screen through
        // Minecraft.getInstance().screen. It checks the first entry's item name and price.
        Object screen = Console.field(run.call("net.minecraft.client.Minecraft", "getInstance"), "screen");
        Object entry = ((List<?>) Console.field(screen, "items")).get(0);
        assertEquals("bread 40", Console.invoke(Console.invoke(Console.invoke(entry, "stack"), "getHoverName"), "getString")
                + " " + Console.invoke(entry, "price"));
    }
}

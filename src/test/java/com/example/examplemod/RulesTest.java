/*
 * Capture, money, permission, network and kit rules are tested with the same console scripts. Each
 * test starts from FRONT, so red's base is chunk (0,0) and Alice holds op. Edge cases are traced
 * one command at a time and checked through expected lines and counts. Two tests reuse the folder
 * to check what a restart keeps.
 */
package com.example.examplemod;

import static com.example.examplemod.Console.ECONOMY;
import static com.example.examplemod.PlayTest.FRONT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Правила, на которых стоят работы: захват, деньги, права, пакеты, киты. */
class RulesTest {
    /**
     * This message is given when a banner is placed in a chunk that does not touch red's base or
     * any chunk red already owns.
     */
    private static final String FAR = "[to Alice] Frontline: слишком далеко от линии фронта!";

    @TempDir
    Path dir;

    @Test
    void captureGrowsOnlyFromTheBaseOrOwnedChunksAndRefusesBadFlags() throws Exception {
        // The trace is: 40,8 is chunk (2,0), too far. 24,8 is (1,0), captured. 40,8 is then
        // adjacent, captured. 72,8 is (4,0), too far. The blue banner in slot 1 is refused, and
        // the stone two blocks above 8,64,24 blocks the next one. At z = -100, outside the zone,
        // the banner simply stays in the world. Status is 1 + 2 = 3/256, shown as 1%.
        Console run = Console.run(dir, FRONT + """
                /frontline giveflag red 1x1 6
                place Alice 40 64 8
                place Alice 24 64 8
                place Alice 40 64 8
                place Alice 72 64 8
                /frontline giveflag blue 1x1
                hold Alice 1
                place Alice 8 64 24
                hold Alice 0
                block 8 66 24 stone
                place Alice 8 64 24
                place Alice 8 64 -100
                /frontline match status
                """).shows("[to Alice] Frontline: цвет баннера не совпадает с вашей командой",
                "[to Alice] Frontline: над флагом должно быть чисто", "[world] 8, 64, -100 is red_banner", "red: 3/256 (1%)");
        assertEquals(2, run.count(FAR));
        assertEquals(2, run.count("Территория расширена (1x1)"));
    }

    @Test
    void aPointOfInterestNeedsNoFrontAndWidensTheCapture() throws Exception {
        // At 170,170 the POI is in chunk (10,10), far from any red chunk, yet the capture is
        // accepted and paints 9 chunks. Adding the base gives 10.
        Console.run(dir, FRONT + """
                tp Alice 170 64 170
                /frontline poi add hill
                /frontline giveflag red 1x1
                place Alice 170 64 170
                /frontline match status
                """).shows("[all] Frontline: команда 'red' — Точка интереса (POI) захвачена! Всего закрашено 9 чанков!", "red: 10/256")
                .showsNot(FAR);
    }

    @Test
    void chunksEnclosedByATeamAreFilledButOnesTouchingTheZoneEdgeAreNot() throws Exception {
        // Zone 0..79 is 5x5 = 25 chunks. The base moves to chunk (1,1), and the seven placements
        // walk the ring around (2,2). Each of the first six paints 1 chunk. The seventh closes the
        // ring and paints 2, itself and the enclosed (2,2).
        Console run = Console.run(dir, FRONT + """
                /frontline zone set 0 0 79 79
                tp Alice 24 64 24
                /frontline team base set red
                /frontline giveflag red 1x1 7
                place Alice 40 64 24
                place Alice 56 64 24
                place Alice 56 64 40
                place Alice 56 64 56
                place Alice 40 64 56
                place Alice 24 64 56
                place Alice 24 64 40
                /frontline match status
                """).shows("Закрашено 2 чанков!", "red: 10/25");
        assertEquals(6, run.count("Закрашено 1 чанков!"));
    }

    @Test
    void moneyIsNeverTakenBelowZeroAndAssistsGoToTheOtherAttackersOnly() throws Exception {
        // Removing 100 from 40 leaves 40, since 190 = 40 + 150 for the kill. Dave hit his teammate
        // Alice and gets nothing when Bob kills her. Carol gets 60 for helping with Bob, and
        // Alice, the killer, does not.
        Console run = Console.run(dir, FRONT + """
                join Carol
                join Dave
                team Carol red
                team Dave red
                /economy set Alice 40
                /economy remove Alice 100
                hit Dave Alice
                hit Bob Alice
                hit Carol Bob
                hit Alice Bob
                kill Alice Bob
                kill Bob Alice
                """).shows("[to Carol] + 60 монет за помощь в уничтожении!")
                .showsNot("[to Dave] + 60", "[to Alice] + 60");
        assertEquals(190, run.call(ECONOMY, "getMoney"));
    }

    @Test
    void playersWithoutPermissionCannotRunAdminCommands() throws Exception {
        // Nine lines run as Bob, and the eight admin ones, including /tp, come back as unknown.
        // Plain /shop goes through. From the console, giveflag fails because it has no player to
        // give to, while zone set works.
        Console run = Console.run(dir, FRONT + """
                give Bob bread
                as Bob /frontline zone set 0 0 1 1
                as Bob /frontline giveflag blue 1x1
                as Bob /frontline kit list
                as Bob /frontline map size 100
                as Bob /economy add Bob 100
                as Bob /shop add 1
                as Bob /shop remove 0
                as Bob /tp Bob 1 2 3
                as Bob /shop
                console frontline giveflag red 1x1
                console frontline zone set 0 0 15 15
                """).shows("[console] ERROR: A player is required to run this command here", "[console] Frontline: зона установлена (0,0) -> (15,15)");
        assertEquals(8, run.count("[Bob] ERROR: Unknown or incomplete command"));
    }

    @Test
    void shopItemsCrossTheNetworkWithNameAndPatternsAndSurviveARestart() throws Exception {
        String shop = FRONT + """
                /frontline giveflag yellow 3x3
                /shop add 500
                /shop
                """;
        // The same check runs on the first run and on a second run that only joins and opens the
        // shop from the saved folder. The item added last is the one compared.
        for (Console run : List.of(Console.run(dir, shop), Console.run(dir, "join Alice\n/shop"))) {
            Object screen = Console.field(run.call("net.minecraft.client.Minecraft", "getInstance"), "screen");
            List<?> items = (List<?>) Console.field(screen, "items");
            Object stack = Console.invoke(items.get(items.size() - 1), "stack");
            // The key comes from this run's own DataComponents class. The same class loaded in
            // another run is a different object, and lookups with it would not match.
            Object layers = Console.invoke(stack, "get", run.staticField("net.minecraft.core.component.DataComponents", "BANNER_PATTERNS"));
            assertEquals("Штабной флаг (3x3) 3 layers, 500",
                    Console.invoke(Console.invoke(stack, "getHoverName"), "getString") + " " + ((List<?>) Console.invoke(layers, "layers")).size()
                            + " layers, " + Console.invoke(items.get(items.size() - 1), "price"));
        }
    }

    @Test
    void kitSlotsAreKeptInOrderWithTheirGapsAcrossARestart() throws Exception {
        // The stone in slot 0 is used up by place, so the kit is saved with slot 0 empty. When Bob
        // gets it, his sword in slot 0 is gone and bread and diamond keep slots 1 and 2.
        Console.run(dir, FRONT + """
                give Alice stone
                give Alice bread 4
                give Alice diamond 2
                place Alice 5 70 5
                /frontline kit create blue scout
                """);
        Console.run(dir, """
                join Alice
                join Bob
                op Alice
                give Bob iron_sword
                /frontline kit give blue Bob scout
                inv Bob
                """).shows("[Alice] Кит scout (BLUE) выдан 1 игрок(ам)!\n[inv Bob] 1: 4 bread\n[inv Bob] 2: 2 diamond\n");
    }
}

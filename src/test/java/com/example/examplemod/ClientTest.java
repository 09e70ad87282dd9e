/*
 * The first player's client is tested here: client commands, the front map screen, the Xaero
 * hooks, the minimap and the in-world layer. Scripts press keys, click on screens and save
 * screenshots or text dumps through host lines such as key, screen, hud, world and waypoints. The
 * PNGs are then sampled with Console.rgb, or pixel by pixel, to check what was drawn and where.
 */
package com.example.examplemod;

import static com.example.examplemod.Console.CLIENT_DATA;
import static com.example.examplemod.PlayTest.FRONT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Клиент первого игрока (работы 18–23 из jobs.md): команды, карта фронта, Xaero, миникарта, 3D-слой. */
class ClientTest {
    /**
     * This is the colour the HUD screenshot has wherever the minimap is not drawn, so a pixel
     * equal to it means the minimap does not cover that point.
     */
    private static final int SKY = 0x7A9CC6;

    @TempDir
    Path dir;

    @Test
    void clientCommandsToggleTheOverlayAndPoiModeAndSizeTheMinimap() throws Exception {
        // The first /fl render turns drawing off, so world prints "nothing drawn". Switching the
        // POI mode hides the "★ hill" label while the base labels stay. The client /fl mapsize
        // caps at 200, while the admin map size allows 250.
        Console run = Console.run(dir, FRONT + """
                /frontline poi add hill
                /fl render
                world
                /fl render
                /fl poimode
                world
                /fl mapsize 100
                /fl mapsize 500
                """).shows("[Alice] Frontline: 3D-Отображение в мире выключено\n[world] nothing drawn",
                "[Alice] Frontline: 3D-Отображение в мире включено", "[Alice] Frontline: Режим POI изменен на: Реалистичный",
                "[world] label База: red", "[Alice] Frontline: Размер миникарты изменен на 100px", "[Alice] ERROR: Integer must not be more than 200")
                .showsNot("★");
        // The rejected 500 leaves the size at 100.
        assertEquals(100, run.call(CLIENT_DATA, "minimapSize"));
    }

    @Test
    void mKeyOpensTheFrontMapThatPansZoomsAndTeleports() throws Exception {
        Path map = dir.resolve("map.png");
        // The same point, 240 135, is clicked three times. The first click teleports to the middle
        // of the 0..255 zone (128, 128). After the drag and after the scroll the same click lands
        // elsewhere, which shows the map pans and zooms.
        Console.run(dir.resolve("world"), FRONT + """
                key M
                screen %s
                click 240 135 1
                drag 240 135 0 40 21
                click 240 135 1
                scroll 240 135 1
                click 240 135 1
                """.formatted(map)).shows("[screen] Карта фронта", "[Alice] Teleported Alice to 128.0, 64.0, 128.0",
                "[Alice] Teleported Alice to 96.0, 64.0, 102.0", "[Alice] Teleported Alice to 100.0, 64.0, 105.0");
        // Both points are GUI coordinates. Console.rgb has already dropped alpha, so ">> 16"
        // leaves just the red channel.
        int claimed = Console.rgb(map, 82, 41);
        int free = Console.rgb(map, 102, 47);
        assertTrue((claimed >> 16) > (free >> 16) && claimed != free, "the red team's chunk is tinted red");

        // A separate world with no zone set.
        Console.run(dir.resolve("empty"), "join Alice\nkey M\nscreen " + map);
        BufferedImage noZone = ImageIO.read(map.toFile());
        boolean warning = false;
        // This row is read in raw image pixels, not GUI coordinates. The test looks for any
        // strongly red pixel (R > 200, G < 150), which the no-zone warning text is expected to
        // contain.
        for (int x = 300; x < 660; x++) {
            int rgb = noZone.getRGB(x, 280);
            warning |= (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 150;
        }
        assertTrue(warning, "the map says that no zone is set");
    }

    @Test
    void xaerosWorldMapOpensTheFrontMapInstead() throws Exception {
        // The Xaero world map key opens this mod's screen, and nothing printed mentions Xaero.
        Console.run(dir, "join Alice\nxaeromap").shows("[screen] Карта фронта").showsNot("Xaero");
    }

    @Test
    void theMinimapIsDrawnInTheChosenCorner() throws Exception {
        Path first = dir.resolve("first.png");
        Path second = dir.resolve("second.png");
        Path third = dir.resolve("third.png");
        // By default the minimap covers (420,60) and leaves (60,60) empty. After moving it
        // bottom-left at size 200, the reverse holds at (60,100) and (420,60). Moving from x 8 to
        // x 15 shifts the stone block drawn at x 20-21.
        Console.run(dir.resolve("world"), FRONT + """
                block 20 63 4 stone
                block 21 63 4 stone
                hud %s
                /frontline map position bottom-left
                /frontline map size 200
                hud %s
                tp Alice 15 64 8
                hud %s
                """.formatted(first, second, third));
        assertNotEquals(SKY, Console.rgb(first, 420, 60));
        assertEquals(SKY, Console.rgb(first, 60, 60));
        assertNotEquals(SKY, Console.rgb(second, 60, 100));
        assertEquals(SKY, Console.rgb(second, 420, 60));
        // 320 блоков на 300 точек, 2 пикселя на точку, карта повёрнута на 180°: 7 блоков на восток — 13 пикселей вправо
        assertEquals(13.1, stoneX(third) - stoneX(second), 2, "the terrain moves with the player inside a chunk");
    }

    /** Левый край серых (каменных) пикселей миникарты 200x200 в левом нижнем углу. */
    private static int stoneX(Path png) throws Exception {
        BufferedImage image = ImageIO.read(png.toFile());
        // The scan covers a 400x400 pixel area, which is the 200x200 GUI minimap at scale 2. It
        // goes column by column, so the first match is the leftmost grey pixel: red above 60 and
        // the three channels within 30 of each other.
        for (int x = 12; x < 412; x++) {
            for (int y = 128; y < 528; y++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
                if (r > 60 && Math.abs(r - g) < 30 && Math.abs(g - b) < 30) return x;
            }
        }
        // A result of -1 means no grey pixel was found, and the difference asserted above then
        // fails.
        return -1;
    }

    @Test
    void theWorldShowsClaimsFrontLinesBaseAndPoiLabels() throws Exception {
        // Alice, a red player, sets blue's base at 24 64 8, which is chunk (1,0), right beside
        // red's base chunk (0,0). World then shows both base labels and the starred POI label.
        Console.run(dir, FRONT + """
                tp Alice 24 64 8
                /frontline team base set blue
                /frontline poi add hill
                world
                """).shows("[world] QUADS 8 vertices", "[world] DEBUG_LINES 4 vertices", "[world] label База: red",
                "[world] label База: blue", "[world] label ★ hill");
    }

    @Test
    void eachBaseIsAXaeroWaypointReplacedWhenItMoves() throws Exception {
        // FRONT already made a red waypoint at 8 64 8. Moving the base leaves exactly one waypoint
        // line, now at 40 64 50, so the old one was replaced rather than added to.
        Console run = Console.run(dir, FRONT + """
                tp Alice 40 64 50
                /frontline team base set red
                waypoints
                """).shows("[waypoints] База: red [RE] at 40 64 50, colour 12");
        assertEquals(1, run.count("[waypoints]"));
    }
}

/*
 * Maps each of the sixteen dye colors to a packed 0xRRGGBB value and finds closest colors by
 * summing squared red, green and blue differences. rgbOf reads the table. nearestDyeColor scans
 * the table for a given RGB. nearestTeamFor first turns the dye into RGB through rgbOf, then scans
 * the non-neutral teams from TeamOwner.all().
 */
package com.example.examplemod;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;

/**
 * Сопоставление красителей баннеров с RGB-цветами и поиск ближайшего красителя или
 * {@link TeamOwner} по квадрату расстояния в пространстве RGB.
 */
public final class BannerColorMapping {
    private BannerColorMapping() {
    }

    /**
     * EnumMap iterates in enum declaration order. Because only a strictly smaller distance
     * replaces the current best, ties in nearestDyeColor go to the earliest-declared dye.
     */
    private static final Map<DyeColor, Integer> DYE_RGB = new EnumMap<>(DyeColor.class);

    static {
        DYE_RGB.put(DyeColor.WHITE, 0xF9FFFE);
        DYE_RGB.put(DyeColor.ORANGE, 0xF9801D);
        DYE_RGB.put(DyeColor.MAGENTA, 0xC74EBD);
        DYE_RGB.put(DyeColor.LIGHT_BLUE, 0x3AB3DA);
        DYE_RGB.put(DyeColor.YELLOW, 0xFED83D);
        DYE_RGB.put(DyeColor.LIME, 0x80C71F);
        DYE_RGB.put(DyeColor.PINK, 0xF38BAA);
        DYE_RGB.put(DyeColor.GRAY, 0x474F52);
        DYE_RGB.put(DyeColor.LIGHT_GRAY, 0x9D9D97);
        DYE_RGB.put(DyeColor.CYAN, 0x169C9C);
        DYE_RGB.put(DyeColor.PURPLE, 0x8932B8);
        DYE_RGB.put(DyeColor.BLUE, 0x3C44AA);
        DYE_RGB.put(DyeColor.BROWN, 0x835432);
        DYE_RGB.put(DyeColor.GREEN, 0x546D1B);
        DYE_RGB.put(DyeColor.RED, 0xB02E26);
        DYE_RGB.put(DyeColor.BLACK, 0x1D1D21);
    }

    public static int rgbOf(DyeColor color) {
        // A dye with no entry in the table yields mid-gray 0x808080 instead of failing.
        return DYE_RGB.getOrDefault(color, 0x808080);
    }

    public static DyeColor nearestDyeColor(int rgb) {
        // The first entry's distance is always below Long.MAX_VALUE, so it replaces this default
        // on the first pass.
        DyeColor best = DyeColor.WHITE;
        long bestDist = Long.MAX_VALUE;
        // The top byte is ignored. For example, 0xF9801D gives r=249, g=128, b=29.
        int r1 = (rgb >> 16) & 0xFF;
        int g1 = (rgb >> 8) & 0xFF;
        int b1 = rgb & 0xFF;
        for (var e : DYE_RGB.entrySet()) {
            int c = e.getValue();
            int r2 = (c >> 16) & 0xFF;
            int g2 = (c >> 8) & 0xFF;
            int b2 = c & 0xFF;
            // Each term is at most 255² = 65025, so the sum never exceeds 195075. An exact match
            // gives 0 and cannot be beaten.
            long dist = (long) (r1 - r2) * (r1 - r2)
                    + (long) (g1 - g2) * (g1 - g2)
                    + (long) (b1 - b2) * (b1 - b2);
            if (dist < bestDist) {
                bestDist = dist;
                best = e.getKey();
            }
        }
        return best;
    }

    /**
     * Возвращает не нейтральную {@link TeamOwner}, чей цвет ближе всего к цвету красителя
     * {@code bannerColor}; если таких команд нет — {@link TeamOwner#NEUTRAL}.
     */
    public static TeamOwner nearestTeamFor(DyeColor bannerColor) {
        int rgb = rgbOf(bannerColor);
        TeamOwner best = TeamOwner.NEUTRAL;
        long bestDist = Long.MAX_VALUE;
        // Ties keep the team met first in the iteration order of TeamOwner.all().
        for (TeamOwner team : TeamOwner.all().values()) {
            if (team.isNeutral()) continue;
            int c = team.color();
            int r1 = (rgb >> 16) & 0xFF;
            int g1 = (rgb >> 8) & 0xFF;
            int b1 = rgb & 0xFF;
            int r2 = (c >> 16) & 0xFF;
            int g2 = (c >> 8) & 0xFF;
            int b2 = c & 0xFF;
            long dist = (long) (r1 - r2) * (r1 - r2)
                    + (long) (g1 - g2) * (g1 - g2)
                    + (long) (b1 - b2) * (b1 - b2);
            if (dist < bestDist) {
                bestDist = dist;
                best = team;
            }
        }
        return best;
    }
}

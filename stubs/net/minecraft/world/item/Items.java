// Stand-in for Minecraft 1.21.1's Items: the sixteen banners and a few plain items.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Keys are bare ids such as "stone", without the minecraft: namespace that Minecraft's item
     * registry keys carry.
     */
    public static final Map<String, Item> BY_ID = new HashMap<>();

    public static final Item AIR = register(new BlockItem(Blocks.AIR, 64));
    public static final Item STONE = register(new BlockItem(Blocks.STONE, 64));
    public static final Item BREAD = register(new Item("bread", 64));
    public static final Item DIAMOND = register(new Item("diamond", 64));
    public static final Item IRON_SWORD = register(new Item("iron_sword", 1));
    public static final Item WHITE_BANNER = banner(DyeColor.WHITE);
    public static final Item ORANGE_BANNER = banner(DyeColor.ORANGE);
    public static final Item MAGENTA_BANNER = banner(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_BANNER = banner(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_BANNER = banner(DyeColor.YELLOW);
    public static final Item LIME_BANNER = banner(DyeColor.LIME);
    public static final Item PINK_BANNER = banner(DyeColor.PINK);
    public static final Item GRAY_BANNER = banner(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_BANNER = banner(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_BANNER = banner(DyeColor.CYAN);
    public static final Item PURPLE_BANNER = banner(DyeColor.PURPLE);
    public static final Item BLUE_BANNER = banner(DyeColor.BLUE);
    public static final Item BROWN_BANNER = banner(DyeColor.BROWN);
    public static final Item GREEN_BANNER = banner(DyeColor.GREEN);
    public static final Item RED_BANNER = banner(DyeColor.RED);
    public static final Item BLACK_BANNER = banner(DyeColor.BLACK);

    private static Item banner(DyeColor color) {
        return register(new BannerItem(color));
    }

    private static Item register(Item item) {
        // A repeated id silently replaces the earlier item, while Minecraft's registry throws on a
        // duplicate key.
        BY_ID.put(item.toString(), item);
        return item;
    }
}

// Stand-in for Minecraft 1.21.1's BannerItem: places the banner block of its colour.
package net.minecraft.world.item;

import net.minecraft.world.level.block.AbstractBannerBlock;

public class BannerItem extends BlockItem {
    public BannerItem(DyeColor color) {
        super(new AbstractBannerBlock(color), 16);
    }
}

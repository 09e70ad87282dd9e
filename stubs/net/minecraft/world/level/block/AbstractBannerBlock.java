// Stand-in for Minecraft 1.21.1's AbstractBannerBlock: a banner block of one dye colour.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.material.MapColor;

public class AbstractBannerBlock extends Block {
    private final DyeColor color;

    public AbstractBannerBlock(DyeColor color) {
        super(color.getName() + "_banner", MapColor.WOOD);
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }
}

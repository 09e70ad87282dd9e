// Stand-in for Minecraft 1.21.1's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, int maxStackSize) {
        super(block.toString(), maxStackSize);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}

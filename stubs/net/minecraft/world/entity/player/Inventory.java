// Stand-in for Minecraft 1.21.1's Inventory: 41 slots (hotbar 0-8, main 9-35, armour 36-39, off hand 40).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory() {
        clearContent();
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    /**
     * Merges into slots 0-35 in order, then fills empty ones; Minecraft tries the selected slot
     * and off hand first.
     */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (boolean merging : new boolean[]{true, false}) {
            for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
                ItemStack here = items[slot];
                if (merging == here.isEmpty() || merging && !ItemStack.isSameItemSameComponents(here, stack)) continue;
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - here.getCount());
                if (here.isEmpty()) {
                    here = items[slot] = stack.copy();
                    here.setCount(0);
                }
                here.setCount(here.getCount() + moved);
                stack.shrink(moved);
            }
        }
        return stack.getCount() < before;
    }
}

/*
 * Holds shop offers in per-level saved data as an ordered list, each offer a copied stack with an
 * integer price. get returns the single instance from the level's data storage. addItem and
 * removeItem change the list and mark it dirty. save writes each offer as its price plus the
 * encoded item under "shop_items", and load reads the offers back in the same order.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class ShopSavedData extends SavedData {
    public record ShopEntry(ItemStack stack, int price) {}
    
    private final List<ShopEntry> items = new ArrayList<>();
    public static final SavedData.Factory<ShopSavedData> FACTORY = new SavedData.Factory<>(ShopSavedData::new, ShopSavedData::load, null);
    public static final String DATA_NAME = "frontline_shop";

    public static ShopSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * Returns the live list; changes made through it are not marked dirty.
     */
    public List<ShopEntry> getItems() { return items; }
    
    public void addItem(ItemStack stack, int price) {
        // Copies the stack so that later changes to the caller's stack do not alter the offer.
        items.add(new ShopEntry(stack.copy(), price));
        setDirty();
    }

    public void removeItem(int index) {
        // An out-of-range index is silently ignored and nothing is marked dirty; a removal shifts
        // every later offer down by one index.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        ListTag list = new ListTag();
        for (ShopEntry entry : items) {
            CompoundTag itemTag = new CompoundTag();
            itemTag.putInt("price", entry.price());
            // If encoding fails, the entry is still written with its price but no item, and load
            // then skips it.
            ItemStack.CODEC.encodeStart(ops, entry.stack()).result().ifPresent(encoded -> itemTag.put("item", encoded));
            list.add(itemTag);
        }
        tag.put("shop_items", list);
        return tag;
    }

    public static ShopSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ShopSavedData data = new ShopSavedData();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        if (tag.contains("shop_items")) {
            ListTag list = tag.getList("shop_items", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag itemTag = (CompoundTag) t;
                int price = itemTag.getInt("price");
                // Offers whose item does not decode are skipped, so every offer after one of them
                // loads at an index one lower.
                ItemStack.CODEC.parse(ops, itemTag.get("item")).result().ifPresent(stack -> {
                    data.items.add(new ShopEntry(stack, price));
                });
            }
        }
        return data;
    }
}

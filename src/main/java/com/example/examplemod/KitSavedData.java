/*
 * Stores named kits, each an ordered list of item stacks, in per-level saved data. get fetches or
 * creates the one instance in the level's data storage through FACTORY. setKit and deleteKit
 * change the map and mark it dirty so that save writes it out. save records each kit's name, its
 * full list length and only the non-empty slots with their indices. load rebuilds a list of that
 * length filled with empty stacks and puts decoded stacks back at their slots, so gaps and order
 * survive a reload.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Набор кастомных китов (наборов инвентаря). Порядок предметов
 * в каждом ките сохраняется точно.
 */
public class KitSavedData extends SavedData {

    public static final String DATA_NAME = "frontline_kits";

    /**
     * Insertion order is kept, and replacing an existing name through setKit keeps that kit's
     * original position.
     */
    private final Map<String, List<ItemStack>> kits = new LinkedHashMap<>();

    public static final SavedData.Factory<KitSavedData> FACTORY =
            new SavedData.Factory<>(KitSavedData::new, KitSavedData::load, null);

    public static KitSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public boolean exists(String name) {
        return kits.containsKey(name);
    }

    /**
     * Returns the live map, not a copy; edits made through it do not call setDirty, so nothing
     * marks them for saving.
     */
    public Map<String, List<ItemStack>> all() {
        return kits;
    }

    /**
     * Сохраняет набор. Стэки копируются при записи, чтобы снимок
     * в data не зависел от инвентаря игрока, из которого его взяли.
     */
    public void setKit(String name, List<ItemStack> snapshot) {
        // Each stack is copied so that later changes to the player's inventory cannot alter the
        // stored kit.
        List<ItemStack> copy = new ArrayList<>(snapshot.size());
        for (ItemStack stack : snapshot) {
            copy.add(stack.copy());
        }
        kits.put(name, copy);
        setDirty();
    }

    @Nullable
    public List<ItemStack> getKit(String name) {
        // Returns the stored list itself, or null when no kit has that name; editing it changes
        // the kit without marking it dirty.
        return kits.get(name);
    }

    public boolean deleteKit(String name) {
        // remove yields null for an unknown name, so dirty is set only when a kit was actually
        // removed.
        boolean removed = kits.remove(name) != null;
        if (removed) setDirty();
        return removed;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        ListTag kitsList = new ListTag();
        for (Map.Entry<String, List<ItemStack>> entry : kits.entrySet()) {
            CompoundTag kitTag = new CompoundTag();
            kitTag.putString("name", entry.getKey());
            // Records the full length, including empty slots; for example, a 41-slot kit holding 3
            // items writes size 41 and three item entries.
            kitTag.putInt("size", entry.getValue().size());
            ListTag itemsList = new ListTag();
            List<ItemStack> items = entry.getValue();
            for (int slot = 0; slot < items.size(); slot++) {
                ItemStack stack = items.get(slot);
                // Empty slots are not written, because load refills every slot up to size with
                // ItemStack.EMPTY.
                if (stack.isEmpty()) {
                    continue;
                }
                // The lambda below needs an effectively final copy of the loop index.
                final int slotIndex = slot;
                // If encoding fails, the stack is dropped and its slot reads back as empty after
                // load.
                ItemStack.CODEC.encodeStart(ops, stack).result().ifPresent(itemTag -> {
                    CompoundTag slotTag = new CompoundTag();
                    slotTag.putInt("slot", slotIndex);
                    slotTag.put("item", itemTag);
                    itemsList.add(slotTag);
                });
            }
            kitTag.put("items", itemsList);
            kitsList.add(kitTag);
        }
        tag.put("kits", kitsList);
        return tag;
    }

    public static KitSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        KitSavedData data = new KitSavedData();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        if (tag.contains("kits")) {
            ListTag kitsList = tag.getList("kits", Tag.TAG_COMPOUND);
            for (Tag t : kitsList) {
                CompoundTag kitTag = (CompoundTag) t;
                String name = kitTag.getString("name");
                // A missing size reads as 0, which gives an empty list, and the bounds check below
                // then discards every item entry.
                int size = kitTag.getInt("size");
                List<ItemStack> items = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    items.add(ItemStack.EMPTY);
                }
                if (kitTag.contains("items")) {
                    ListTag itemsList = kitTag.getList("items", Tag.TAG_COMPOUND);
                    for (Tag element : itemsList) {
                        CompoundTag slotTag = (CompoundTag) element;
                        int slot = slotTag.getInt("slot");
                        // An entry whose slot is out of range is ignored; for example, slot 5 in a
                        // kit of size 3 is ignored.
                        if (slot >= 0 && slot < items.size()) {
                            ItemStack.CODEC.parse(ops, slotTag.get("item")).result()
                                    .ifPresent(stack -> items.set(slot, stack));
                        }
                    }
                }
                // If two entries share a name, the later one replaces the earlier one.
                data.kits.put(name, items);
            }
        }
        return data;
    }
}

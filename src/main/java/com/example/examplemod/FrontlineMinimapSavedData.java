/*
 * Persists the minimap corner and size as a SavedData entry named "frontline_minimap" in the given
 * level's data storage. get returns the stored instance, loading it through load or creating one
 * with defaults (TOP_RIGHT, 110). Each setter marks the data dirty so that save writes both fields
 * back.
 */
package com.example.examplemod;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class FrontlineMinimapSavedData extends SavedData {
    private static final String DATA_NAME = "frontline_minimap";
    
    private FrontlineMinimapCorner corner = FrontlineMinimapCorner.TOP_RIGHT;
    private int size = 110;

    /**
     * The data lives in whichever level is passed. Callers must pass the same level to share one
     * instance.
     */
    public static FrontlineMinimapSavedData get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
            new Factory<>(FrontlineMinimapSavedData::new, FrontlineMinimapSavedData::load, null),
            DATA_NAME
        );
    }

    public FrontlineMinimapCorner corner() {
        return corner;
    }

    public void setCorner(FrontlineMinimapCorner corner) {
        this.corner = corner;
        this.setDirty();
    }

    public int size() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        this.setDirty();
    }

    /**
     * A missing key leaves that field at its default.
     */
    private static FrontlineMinimapSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        FrontlineMinimapSavedData data = new FrontlineMinimapSavedData();
        if (tag.contains("corner")) {
            try {
                // An unrecognised corner name throws inside valueOf, and the exception is caught
                // so the default corner stays.
                data.corner = FrontlineMinimapCorner.valueOf(tag.getString("corner"));
            } catch (IllegalArgumentException ignored) {}
        }
        if (tag.contains("size")) {
            // The stored size is taken as-is, with no range check.
            data.size = tag.getInt("size");
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The corner is written by enum name so load can restore it with valueOf.
        tag.putString("corner", corner.name());
        tag.putInt("size", size);
        return tag;
    }
}

/*
 * Holds a per-player integer balance keyed by UUID and persists it as world saved data. get
 * attaches one shared instance to the overworld's data storage under a fixed name. load and save
 * convert the map to and from a "Balances" compound keyed by UUID strings. Each successful change
 * marks the data dirty so the game writes it on its next save.
 */
package com.example.examplemod.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class EconomySavedData extends SavedData {

    /**
     * Players with no entry read as a balance of 0.
     */
    private final Map<UUID, Integer> balances = new HashMap<>();

    /**
     * New worlds start from the empty constructor, existing saves go through load, and no data-fix
     * type is given.
     */
    public static final Factory<EconomySavedData> FACTORY = new Factory<>(
            EconomySavedData::new,
            EconomySavedData::load,
            null
    );

    /**
     * Always resolves through the overworld, whatever level is passed, so every dimension shares
     * one set of balances.
     */
    public static EconomySavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(FACTORY, "frontline_economy");
    }

    public static EconomySavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        EconomySavedData data = new EconomySavedData();
        // A missing "Balances" key yields an empty compound, so such a tag loads as no balances.
        CompoundTag balancesTag = tag.getCompound("Balances");
        for (String key : balancesTag.getAllKeys()) {
            try {
                // Keys that are not valid UUID strings are skipped instead of failing the whole
                // load.
                UUID uuid = UUID.fromString(key);
                data.balances.put(uuid, balancesTag.getInt(key));
            } catch (IllegalArgumentException ignored) {}
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag balancesTag = new CompoundTag();
        for (Map.Entry<UUID, Integer> entry : balances.entrySet()) {
            balancesTag.putInt(entry.getKey().toString(), entry.getValue());
        }
        tag.put("Balances", balancesTag);
        return tag;
    }

    public int getBalance(UUID playerUuid) {
        return balances.getOrDefault(playerUuid, 0);
    }

    public void addBalance(UUID playerUuid, int amount) {
        int current = getBalance(playerUuid);
        // The result is clamped at zero: with a balance of 30 and an amount of -50, the stored
        // balance becomes 0.
        balances.put(playerUuid, Math.max(0, current + amount));
        setDirty();
    }

    public boolean removeBalance(UUID playerUuid, int amount) {
        int current = getBalance(playerUuid);
        // With a balance of 50, removing 80 returns false and changes nothing, while removing 50
        // leaves 0 and returns true.
        if (current >= amount) {
            balances.put(playerUuid, current - amount);
            setDirty();
            return true;
        }
        return false;
    }
}

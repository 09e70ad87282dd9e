/*
 * Holds the persistent frontline state of one ServerLevel: an optional warzone box, team base
 * positions, chunk ownership keyed by packed chunk longs, named point-of-interest chunks, a
 * match-active flag and a win threshold. Callers reach it through get, which loads or creates it
 * in the level's data storage. Every mutator calls setDirty so the level writes it back through
 * save, and load rebuilds it, re-registering saved teams in TeamOwner's global registry along the
 * way. Capture methods change ownership and, when given a level, reward players through
 * EconomyEventHandler. sync pushes the whole object to clients through FrontlineNetworking.
 */
package com.example.examplemod;

import com.example.examplemod.economy.EconomyEventHandler;
import com.example.examplemod.network.FrontlineNetworking;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/**
 * Всё состояние фронтлайна в одном SavedData: зона пвп, базы команд,
 * владение чанками, точки интереса, статус матча.
 */
public class FrontlineSavedData extends SavedData {

    public static final String DATA_NAME = "frontline_data";

    public static final int CELL_SIZE = 16;

    @Nullable
    private Warzone warzone;
    /**
     * Team id to base position; kept in insertion order so saved lists come out in the same order
     * they were added.
     */
    private final Map<String, BlockPos> teamBases = new LinkedHashMap<>();
    /**
     * Keys are ChunkPos.toLong() values, so lookups by ChunkPos must pack the same way, as
     * getChunkOwner(ChunkPos) does.
     */
    private final Map<Long, String> chunkOwners = new LinkedHashMap<>();
    private final Map<String, ChunkPos> pointsOfInterest = new LinkedHashMap<>();
    /**
     * A fresh instance starts with the match running; load applies the same default when the key
     * is absent.
     */
    private boolean matchActive = true;
    private double winThreshold = 0.75;

    public static final SavedData.Factory<FrontlineSavedData> FACTORY =
            new SavedData.Factory<>(FrontlineSavedData::new, FrontlineSavedData::load, null);

    /**
     * Returns the single instance stored under DATA_NAME in this level, creating it with the
     * no-arg constructor or reading it through load the first time.
     */
    public static FrontlineSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public void addPOI(String name, ChunkPos pos) { pointsOfInterest.put(name, pos); setDirty(); }
    public void removePOI(String name) { pointsOfInterest.remove(name); setDirty(); }
    /**
     * Returns the live map, so edits made through it are not marked dirty until some mutator or
     * sync runs.
     */
    public Map<String, ChunkPos> getPointsOfInterest() { return pointsOfInterest; }

    /**
     * Compares whole ChunkPos values across every entry, so the cost grows with the number of
     * POIs.
     */
    public boolean isPOI(ChunkPos pos) {
        return pointsOfInterest.containsValue(pos);
    }

    @Nullable
    public Warzone warzone() {
        return warzone;
    }

    public void setWarzone(BlockPos first, BlockPos second) {
        this.warzone = Warzone.normalized(first, second);
        setDirty();
    }

    public boolean isInsideZoneOrUnset(BlockPos pos) {
        return warzone == null || warzone.contains(pos);
    }

    @Nullable
    public BlockPos getTeamBase(String teamId) {
        return teamBases.get(teamId);
    }

    public Map<String, BlockPos> teamBases() {
        return teamBases;
    }

    public void setTeamBase(String teamId, BlockPos pos) {
        teamBases.put(teamId, pos.immutable());
        // Setting a base also claims the base's own chunk for the team, replacing any earlier
        // owner of that chunk.
        chunkOwners.put(new ChunkPos(pos).toLong(), teamId);
        setDirty();
    }

    @Nullable
    public String getChunkOwner(long chunkKey) {
        return chunkOwners.get(chunkKey);
    }

    @Nullable
    public String getChunkOwner(ChunkPos chunkPos) {
        return chunkOwners.get(chunkPos.toLong());
    }

    public Map<Long, String> chunkOwners() {
        return chunkOwners;
    }

    /**
     * Помечает чанк принадлежащим команде. При смене владельца награждает живых игроков в чанке.
     * Возвращает предыдущего владельца (или null).
     */
    @Nullable
    public String captureChunk(ServerLevel level, ChunkPos chunkPos, String teamId) {
        // put returns the old owner, which decides both the reward and the return value.
        String previous = chunkOwners.put(chunkPos.toLong(), teamId);
        setDirty();
        // Rewards only on a real change: if a chunk owned by red is captured by blue, players are
        // paid; if blue captures it again, nothing happens.
        if (teamId != null && !teamId.equals(previous)) {
            // The upper X and Z bounds add 1 because getMax returns the last block inside the
            // chunk, and the box must cover that block fully. For chunk 0 this gives X 0 to 16.
            AABB chunkBounds = new AABB(
                    chunkPos.getMinBlockX(), level.getMinBuildHeight(), chunkPos.getMinBlockZ(),
                    chunkPos.getMaxBlockX() + 1, level.getMaxBuildHeight(), chunkPos.getMaxBlockZ() + 1
            );
            List<ServerPlayer> playersInChunk = level.getEntitiesOfClass(ServerPlayer.class, chunkBounds, p -> p.isAlive());

            if (!playersInChunk.isEmpty()) {
                EconomyEventHandler.rewardSectorCapture(playersInChunk);
            }
        }
        return previous;
    }

    @Nullable
    public String captureChunk(ChunkPos chunkPos, String teamId) {
        // Variant without a level: it updates ownership but pays no reward and sends nothing to
        // clients.
        String previous = chunkOwners.put(chunkPos.toLong(), teamId);
        setDirty();
        return previous;
    }

    /**
     * Захватывает круглую зону вокруг точки интереса (только чанки внутри зоны пвп)
     * @param level Уровень мира
     * @param centerChunk Центральный чанк POI
     * @param teamId Команда, которая захватывает участок
     * @param radiusInChunks Радиус захвата в чанках
     */
    public void captureAreaAroundPoi(ServerLevel level, ChunkPos centerChunk, String teamId, int radiusInChunks) {
        for (int dx = -radiusInChunks; dx <= radiusInChunks; dx++) {
            for (int dz = -radiusInChunks; dz <= radiusInChunks; dz++) {
                // Keeps only offsets inside a disc. With radius 2, (2,0) passes (4 ≤ 4) but (2,1)
                // fails (5 > 4), giving 13 chunks in all.
                if (dx * dx + dz * dz <= radiusInChunks * radiusInChunks) {
                    int cx = centerChunk.x + dx;
                    int cz = centerChunk.z + dz;

                    ChunkPos currentChunk = new ChunkPos(cx, cz);

                    // The zone test uses only the chunk's minimum corner at the bottom build
                    // height, so a chunk counts as inside when that one corner is inside.
                    BlockPos checkPos = new BlockPos(cx << 4, level.getMinBuildHeight(), cz << 4);
                    if (isInsideZoneOrUnset(checkPos)) {
                        this.captureChunk(level, currentChunk, teamId);
                    }
                }
            }
        }

        // Syncs once after the whole loop instead of once per captured chunk.
        this.sync(level);
    }

    /**
     * Covers the 3x3 block of chunks around the base chunk, the base chunk included. Diagonals
     * count, because both offsets are only limited to 1.
     */
    public boolean isFirstLineForTeam(ChunkPos pos, String teamId) {
        BlockPos basePos = teamBases.get(teamId);
        if (basePos == null) return false;

        ChunkPos baseChunk = new ChunkPos(basePos);

        int dx = Math.abs(pos.x - baseChunk.x);
        int dz = Math.abs(pos.z - baseChunk.z);

        return dx <= 1 && dz <= 1;
    }

    /**
     * Counts only the four edge neighbours; a chunk touching the team's land only at a corner
     * returns false. teamId must be non-null because equals is called on it.
     */
    public boolean hasAdjacentTeamChunk(ChunkPos pos, String teamId) {
        ChunkPos[] neighbors = {
                new ChunkPos(pos.x + 1, pos.z),
                new ChunkPos(pos.x - 1, pos.z),
                new ChunkPos(pos.x, pos.z + 1),
                new ChunkPos(pos.x, pos.z - 1)
        };
        for (ChunkPos neighbor : neighbors) {
            String owner = getChunkOwner(neighbor);
            if (teamId.equals(owner)) return true;
        }
        return false;
    }

    public boolean isMatchActive() {
        return matchActive;
    }

    public void setMatchActive(boolean active) {
        this.matchActive = active;
        setDirty();
    }

    public double winThreshold() {
        return winThreshold;
    }

    public void setWinThreshold(double threshold) {
        this.winThreshold = threshold;
        setDirty();
    }

    /**
     * Scans every owned chunk, so the cost is linear in the size of the ownership map.
     */
    public long countChunksOwnedBy(String teamId) {
        long count = 0;
        for (String team : chunkOwners.values()) {
            if (teamId.equals(team)) count++;
        }
        return count;
    }

    /**
     * Clears ownership and restarts the match but keeps bases, POIs, the warzone and the
     * threshold. Base chunks therefore stay unowned until setTeamBase runs again.
     */
    public void resetTerritory() {
        chunkOwners.clear();
        matchActive = true;
        setDirty();
    }

    /** Помечает данные изменёнными и рассылает состояние всем клиентам. */
    public void sync(ServerLevel level) {
        // Marks the data dirty before broadcasting, so the saved state matches what clients
        // receive.
        setDirty();
        FrontlineNetworking.syncToAll(level, this);
    }

    /* ===== persistence ===== */

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // If the codec fails to encode, the result is empty and the "warzone" key is left out, so
        // load treats the zone as unset.
        if (warzone != null) {
            Warzone.CODEC.encodeStart(NbtOps.INSTANCE, warzone)
                    .result().ifPresent(encoded -> tag.put("warzone", encoded));
        }
        ListTag teamsList = new ListTag();
        // Team entries come from TeamOwner's process-wide registry, not from this object, so every
        // registered team is saved with this level.
        for (TeamOwner team : TeamOwner.all().values()) {
            CompoundTag t = new CompoundTag();
            t.putString("id", team.id());
            t.putInt("color", team.color());
            teamsList.add(t);
        }
        tag.put("teams", teamsList);

        ListTag basesList = new ListTag();
        for (var entry : teamBases.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putString("team", entry.getKey());
            BlockPos.CODEC.encodeStart(NbtOps.INSTANCE, entry.getValue())
                    .result().ifPresent(encoded -> t.put("pos", encoded));
            basesList.add(t);
        }
        tag.put("teamBases", basesList);

        ListTag chunksList = new ListTag();
        for (var entry : chunkOwners.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putLong("chunk", entry.getKey());
            t.putString("team", entry.getValue());
            chunksList.add(t);
        }
        tag.put("chunkOwners", chunksList);

        ListTag poiList = new ListTag();
        for (var entry : pointsOfInterest.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putString("name", entry.getKey());
            // POIs are stored as plain chunk x and z ints rather than a packed long.
            t.putInt("x", entry.getValue().x);
            t.putInt("z", entry.getValue().z);
            poiList.add(t);
        }
        tag.put("poiList", poiList);

        tag.putBoolean("matchActive", matchActive);
        tag.putDouble("winThreshold", winThreshold);
        return tag;
    }

    public static FrontlineSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        FrontlineSavedData data = new FrontlineSavedData();
        if (tag.contains("warzone")) {
            Optional<Warzone> w = Warzone.CODEC.parse(NbtOps.INSTANCE, tag.get("warzone")).result();
            w.ifPresent(value -> data.warzone = value);
        }
        if (tag.contains("teams")) {
            // getList with TAG_COMPOUND yields only compound entries, which makes the casts below
            // hold.
            ListTag list = tag.getList("teams", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag) t;
                // Registering here overwrites any existing registry entry with the same id,
                // including the built-in colours.
                TeamOwner.register(new TeamOwner(ct.getString("id"), ct.getInt("color")));
            }
        }
        if (tag.contains("teamBases")) {
            ListTag list = tag.getList("teamBases", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag) t;
                String team = ct.getString("team");
                // Base entries without a readable "pos" are dropped rather than loaded with a
                // default position.
                if (ct.contains("pos")) {
                    BlockPos.CODEC.parse(NbtOps.INSTANCE, ct.get("pos"))
                            .result().ifPresent(pos -> data.teamBases.put(team, pos));
                }
            }
        }
        if (tag.contains("chunkOwners")) {
            ListTag list = tag.getList("chunkOwners", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag) t;
                data.chunkOwners.put(ct.getLong("chunk"), ct.getString("team"));
            }
        }
        if (tag.contains("poiList")) {
            ListTag list = tag.getList("poiList", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag) t;
                data.pointsOfInterest.put(ct.getString("name"), new ChunkPos(ct.getInt("x"), ct.getInt("z")));
            }
        }
        // A missing key means the match is running; a stored false stops it.
        data.matchActive = !tag.contains("matchActive") || tag.getBoolean("matchActive");
        // Falls back to 0.75, the same value as the field initializer.
        data.winThreshold = tag.contains("winThreshold") ? tag.getDouble("winThreshold") : 0.75;
        return data;
    }

}

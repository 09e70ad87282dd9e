/*
 * Holds the client's copy of frontline state in static fields: chunk ownership, team base
 * positions, points of interest by chunk, the current warzone, and minimap and POI display
 * settings. load rebuilds the three maps and the warzone from a synced NBT compound and registers
 * the listed teams. It decodes the warzone and base positions through codecs, then passes the
 * bases to XaeroWaypointIntegration. The accessors hand out the live maps, so readers see whatever
 * the last load wrote.
 */
package com.example.examplemod.client;

import com.example.examplemod.FrontlineMinimapCorner;
import com.example.examplemod.TeamOwner;
import com.example.examplemod.Warzone;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;

public class ClientFrontlineData {
    
    // Режим отображения POI
    public enum PoiRenderMode { REALISTIC, ARCADE }

    /**
     * Keyed by the long read directly from each entry's "chunk" value; values are team ids.
     */
    private static final Map<Long, String> CHUNK_OWNERS = new HashMap<>();
    private static final Map<String, BlockPos> TEAM_BASES = new HashMap<>();
    /**
     * Keys come from ChunkPos.toLong and values are POI names; a second POI in the same chunk
     * replaces the first.
     */
    private static final Map<Long, String> POI_CHUNKS = new HashMap<>();
    private static Warzone warzone = null;

    // Переменная для хранения текущего режима
    private static PoiRenderMode poiMode = PoiRenderMode.ARCADE;

    // Переменная для хранения размера миникарты
    private static int minimapSize = 90;
    private static FrontlineMinimapCorner minimapCorner = FrontlineMinimapCorner.TOP_RIGHT;

    public static int minimapSize() { return minimapSize; }
    public static void setMinimapSize(int size) { minimapSize = size; }
    
    public static FrontlineMinimapCorner minimapCorner() { return minimapCorner; }
    public static void setMinimapCorner(FrontlineMinimapCorner corner) { minimapCorner = corner; }

    public static PoiRenderMode getPoiMode() { return poiMode; }
    /**
     * Flips between the two modes and returns the new one, so the default ARCADE becomes REALISTIC
     * on the first call.
     */
    public static PoiRenderMode togglePoiMode() {
        poiMode = (poiMode == PoiRenderMode.REALISTIC) ? PoiRenderMode.ARCADE : PoiRenderMode.REALISTIC;
        return poiMode;
    }

    /**
     * Returns the live map rather than a copy, so caller changes last until the next load clears
     * it.
     */
    public static Map<Long, String> chunkOwners() { return CHUNK_OWNERS; }
    public static Map<String, BlockPos> teamBases() { return TEAM_BASES; }
    public static Map<Long, String> poiChunks() { return POI_CHUNKS; }
    public static Warzone warzone() { return warzone; }
    public static void setWarzone(Warzone zone) { warzone = zone; }

    public static void load(CompoundTag tag) {
        // Clearing first drops entries that are absent from the new tag instead of leaving them
        // behind.
        CHUNK_OWNERS.clear();
        TEAM_BASES.clear();
        POI_CHUNKS.clear();
        
        if (tag.contains("warzone")) {
            // A value the codec cannot decode leaves warzone null, the same as a missing key.
            Optional<Warzone> w = Warzone.CODEC.parse(NbtOps.INSTANCE, tag.get("warzone")).result();
            warzone = w.orElse(null);
        } else {
            warzone = null;
        }

        if (tag.contains("teams")) {
            ListTag list = tag.getList("teams", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag)t;
                // Team registrations are not reset here, unlike the three maps.
                TeamOwner.register(new TeamOwner(ct.getString("id"), ct.getInt("color")));
            }
        }
        if (tag.contains("teamBases")) {
            ListTag list = tag.getList("teamBases", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag)t;
                String team = ct.getString("team");
                if (ct.contains("pos")) {
                    // Bases whose pos fails to decode are skipped, and a repeated team name keeps
                    // the last position.
                    BlockPos.CODEC.parse(NbtOps.INSTANCE, ct.get("pos")).result().ifPresent(pos -> TEAM_BASES.put(team, pos));
                }
            }
        }
        if (tag.contains("chunkOwners")) {
            ListTag list = tag.getList("chunkOwners", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag)t;
                // A chunk listed twice keeps the last team given.
                CHUNK_OWNERS.put(ct.getLong("chunk"), ct.getString("team"));
            }
        }

        if (tag.contains("poiList")) {
            ListTag list = tag.getList("poiList", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag)t;
                String name = ct.getString("name");
                ChunkPos chunkPos = new ChunkPos(ct.getInt("x"), ct.getInt("z"));
                POI_CHUNKS.put(chunkPos.toLong(), name);
            }
        }

        // Runs after all maps are rebuilt so the waypoint sync sees the complete base list.
        XaeroWaypointIntegration.syncWaypoints(TEAM_BASES);
    }
}

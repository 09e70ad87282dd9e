// Stand-in for Minecraft 1.21.1's ServerLevel: the server's world, its saved data and its players.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(null);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers();
    }

    /**
     * Only players are searched, and their positions rather than bounding boxes are tested, while
     * Minecraft checks every entity that intersects the box.
     */
    public <T> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return players().stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> box.contains(((ServerPlayer) entity).position()) && filter.test(entity)).toList();
    }
}

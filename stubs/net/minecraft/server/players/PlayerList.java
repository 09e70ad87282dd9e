// Stand-in for Minecraft 1.21.1's PlayerList: the connected players and broadcasts.
package net.minecraft.server.players;

import console.ConsoleHost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    /**
     * overlay is ignored here, while Minecraft shows such messages on each player's action bar.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        ConsoleHost.say("[all] " + message.getString());
    }
}

// Stand-in for Minecraft 1.21.1's ClientPacketListener: sends the player's commands to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public void sendUnsignedCommand(String command) {
        player.serverLevel().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}

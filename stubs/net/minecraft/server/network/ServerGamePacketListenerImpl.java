// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl: shows the titles sent to its player.
package net.minecraft.server.network;

import console.ConsoleHost;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only title and subtitle packets are printed here, and every other packet is dropped rather
     * than sent.
     */
    public void send(Packet packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            ConsoleHost.say("[title " + player.getScoreboardName() + "] " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            ConsoleHost.say("[title " + player.getScoreboardName() + "] " + subtitle.text().getString());
        }
    }
}

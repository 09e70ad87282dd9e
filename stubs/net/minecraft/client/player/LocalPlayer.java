// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's player, where its server player is.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        this.connection = new ClientPacketListener(serverPlayer);
    }

    /**
     * Position is read straight from the server player, while Minecraft's LocalPlayer keeps its
     * own client-side copy.
     */
    @Override
    public Vec3 position() {
        return serverPlayer.position();
    }

    @Override
    public float getYRot() {
        return serverPlayer.getYRot();
    }
}

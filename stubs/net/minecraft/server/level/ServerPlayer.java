// Stand-in for Minecraft 1.21.1's ServerPlayer: a connected player on the server.
package net.minecraft.server.level;

import console.ConsoleHost;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.overworld(), name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return server.overworld();
    }

    public PlayerTeam getTeam() {
        return server.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /**
     * This stub only prints the drop, where Minecraft spawns an item entity in the world.
     */
    public void drop(ItemStack stack, boolean throwRandomly) {
        ConsoleHost.say(getScoreboardName() + " drops " + stack.getCount() + " " + stack.getItem());
    }

    /**
     * The level argument is ignored here, so the player never changes dimension the way it can in
     * Minecraft.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getScoreboardName(), permissionLevel);
    }
}

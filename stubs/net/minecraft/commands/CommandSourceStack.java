// Stand-in for Minecraft 1.21.1's CommandSourceStack: who runs a command, with what permission; feedback is printed.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import console.ConsoleHost;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String name;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, String name, int permission) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permission = permission;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * This stub always gives the overworld, where Minecraft gives the level the source was created
     * with.
     */
    public ServerLevel getLevel() {
        return server.overworld();
    }

    /**
     * broadcastToAdmins is ignored here, while Minecraft can also relay the feedback to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        ConsoleHost.say("[" + name + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        ConsoleHost.say("[" + name + "] ERROR: " + message.getString());
    }
}

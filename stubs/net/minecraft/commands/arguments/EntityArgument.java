// Stand-in for Minecraft 1.21.1's EntityArgument: a player name, @a, @s or @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {

    public static EntityArgument players() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        ServerPlayer self = context.getSource().getPlayer();
        List<ServerPlayer> all = context.getSource().getServer().getPlayerList().getPlayers();
        List<ServerPlayer> found = switch (selector) {
            case "@a" -> all;
            case "@s" -> self == null ? List.of() : List.of(self);
            // This stub gives the source's own player or the first listed player, where Minecraft
            // picks the player nearest the source's position.
            case "@p" -> self == null ? all.stream().limit(1).toList() : List.of(self);
            default -> all.stream().filter(p -> p.getScoreboardName().equals(selector)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public String parse(String word) {
        return word;
    }
}

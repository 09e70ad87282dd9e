/*
 * Puts a TeamOwner on the server's vanilla scoreboard so the game's own team rules govern its
 * members: no friendly fire, visible invisible teammates, always-shown name tags, no collision and
 * a chat colour close to the team's RGB. syncTeam finds or creates the scoreboard team by id and
 * reapplies every setting on each call, so repeated calls are harmless.
 */
package com.example.examplemod;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

// Sync a TeamOwner into the vanilla Scoreboard so FriendlyFire and
// “see friendly invisibles” apply to its members.
public final class VanillaTeamSync {

    private VanillaTeamSync() {}

    public static PlayerTeam syncTeam(MinecraftServer server, TeamOwner team) {
        Scoreboard sb = server.getScoreboard();
        PlayerTeam pt = sb.getPlayerTeam(team.id());
        // The owner's id is the scoreboard team name, so a later call finds and updates the same
        // team rather than adding a second one.
        if (pt == null) pt = sb.addPlayerTeam(team.id());

        pt.setAllowFriendlyFire(false);
        pt.setSeeFriendlyInvisibles(true);
        pt.setNameTagVisibility(Team.Visibility.ALWAYS);
        pt.setCollisionRule(Team.CollisionRule.NEVER);
        pt.setColor(nearestChatFormatting(team.color()));
        return pt;
    }

    /**
     * Picks the ChatFormatting entry with the smallest squared RGB distance, with no square root.
     * For 0x123456 the channels are r=18, g=52, b=86. Entries with no colour, such as format
     * codes, are skipped. A tie keeps the earlier entry, and WHITE is returned if no entry has a
     * colour.
     */
    private static ChatFormatting nearestChatFormatting(int rgb) {
        int r1 = (rgb >> 16) & 0xFF;
        int g1 = (rgb >> 8) & 0xFF;
        int b1 = rgb & 0xFF;
        ChatFormatting best = ChatFormatting.WHITE;
        long bestDist = Long.MAX_VALUE;
        for (ChatFormatting cf : ChatFormatting.values()) {
            Integer color = cf.getColor();
            if (color == null) continue;
            int r2 = (color >> 16) & 0xFF;
            int g2 = (color >> 8) & 0xFF;
            int b2 = color & 0xFF;
            // The long casts keep the sum of three squares from overflowing int.
            long dist = (long) (r1 - r2) * (r1 - r2) + (long) (g1 - g2) * (g1 - g2) + (long) (b1 - b2) * (b1 - b2);
            if (dist < bestDist) {
                bestDist = dist;
                best = cf;
            }
        }
        return best;
    }
}

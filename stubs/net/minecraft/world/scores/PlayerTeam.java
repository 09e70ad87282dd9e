// Stand-in for Minecraft 1.21.1's PlayerTeam: a vanilla team and its rules.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    private boolean allowFriendlyFire = true;
    private boolean seeFriendlyInvisibles;
    private Visibility nameTagVisibility = Visibility.ALWAYS;
    /**
     * Starts null here; Minecraft's default rule is ALWAYS.
     */
    private CollisionRule collisionRule;
    /**
     * Minecraft starts a team's colour at RESET, not WHITE.
     */
    private ChatFormatting color = ChatFormatting.WHITE;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }

    public void setAllowFriendlyFire(boolean allowFriendlyFire) {
        this.allowFriendlyFire = allowFriendlyFire;
    }

    public void setSeeFriendlyInvisibles(boolean seeFriendlyInvisibles) {
        this.seeFriendlyInvisibles = seeFriendlyInvisibles;
    }

    public void setNameTagVisibility(Visibility visibility) {
        this.nameTagVisibility = visibility;
    }

    public void setCollisionRule(CollisionRule rule) {
        this.collisionRule = rule;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return name + ": friendly fire " + (allowFriendlyFire ? "on" : "off") + ", sees invisible friends " + (seeFriendlyInvisibles ? "yes" : "no")
                + ", name tags " + nameTagVisibility + ", collision " + collisionRule + ", colour " + color;
    }
}

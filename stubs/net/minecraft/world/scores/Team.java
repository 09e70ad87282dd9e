// Stand-in for Minecraft 1.21.1's Team: only the enums the frontline mod uses.
package net.minecraft.world.scores;

public abstract class Team {
    public enum Visibility {
        ALWAYS
    }

    public enum CollisionRule {
        NEVER
    }
}

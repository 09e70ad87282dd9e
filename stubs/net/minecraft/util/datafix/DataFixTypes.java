// Stand-in for Minecraft 1.21.1's DataFixTypes: the type of SavedData.Factory's last argument (the mod passes null).
package net.minecraft.util.datafix;

public enum DataFixTypes {
}

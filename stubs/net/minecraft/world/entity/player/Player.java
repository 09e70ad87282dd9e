// Stand-in for Minecraft 1.21.1's Player: a name (its UUID as in offline mode), an inventory and messages.
package net.minecraft.world.entity.player;

import console.ConsoleHost;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(40);
    }

    /**
     * The actionBar flag is ignored and the text goes to the console, while in Minecraft the flag
     * chooses the bar above the hotbar over chat.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        ConsoleHost.say("[to " + name + "] " + message.getString());
    }
}

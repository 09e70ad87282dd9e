// Stand-in for Minecraft 1.21.1's ChatComponent: the client chat, printed.
package net.minecraft.client.gui.components;

import console.ConsoleHost;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addMessage(Component message) {
        ConsoleHost.say("[chat] " + message.getString());
    }
}

// Stand-in for Xaero's World Map screen: a screen whose class name starts with xaero. and contains map.
package xaero.map.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GuiMap extends Screen {
    public GuiMap() {
        super(Component.literal("Xaero's World Map"));
    }
}

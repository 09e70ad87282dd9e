// Stand-in for Minecraft 1.21.1's KeyMapping: a key and the presses not yet consumed.
package net.minecraft.client;

public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public void press(int keyCode) {
        if (keyCode == key) clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}

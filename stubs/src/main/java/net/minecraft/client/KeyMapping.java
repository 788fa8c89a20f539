// Stand-in for Minecraft (client): a key mapping that counts its presses until they are consumed.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * For the host: the player presses the key.
     */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}

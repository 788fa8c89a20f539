// Stand-in for Fabric API: the registered key mappings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private static final List<KeyMapping> KEYS = new ArrayList<>();

    private KeyBindingHelper() {}

    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
        KEYS.add(keyMapping);
        return keyMapping;
    }

    /**
     * For the host, which presses a key by its name.
     */
    public static KeyMapping find(String name) {
        for (KeyMapping key : KEYS) {
            if (key.getName().equals(name)) {
                return key;
            }
        }
        throw new IllegalArgumentException("No key mapping " + name);
    }

    /**
     * For the loader: a new launch starts with no key mappings.
     */
    public static void clear() {
        KEYS.clear();
    }
}

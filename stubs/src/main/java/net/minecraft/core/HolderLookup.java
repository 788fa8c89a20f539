// Stand-in for Minecraft: the entries of one registry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class HolderLookup<T> {
    private final Map<ResourceKey<T>, Holder<T>> entries = new HashMap<>();

    public Holder<T> register(ResourceKey<T> key, T value) {
        Holder<T> holder = new Holder<>(key, value);
        entries.put(key, holder);
        return holder;
    }

    public Holder<T> getOrThrow(ResourceKey<T> key) {
        Holder<T> holder = entries.get(key);
        if (holder == null) {
            throw new IllegalStateException("Missing registry entry " + key.location());
        }
        return holder;
    }
}

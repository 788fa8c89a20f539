// Stand-in for Minecraft: the registries of a world.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, HolderLookup<?>> lookups = new HashMap<>();

    public <T> void add(ResourceKey<HolderLookup<T>> key, HolderLookup<T> lookup) {
        lookups.put(key, lookup);
    }

    @SuppressWarnings("unchecked")
    public <T> HolderLookup<T> lookupOrThrow(ResourceKey<HolderLookup<T>> key) {
        HolderLookup<T> lookup = (HolderLookup<T>) lookups.get(key);
        if (lookup == null) {
            throw new IllegalStateException("Missing registry " + key.location());
        }
        return lookup;
    }
}

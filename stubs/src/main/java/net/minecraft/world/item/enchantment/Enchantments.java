// Stand-in for Minecraft: the enchantment keys the mod looks up.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> UNBREAKING = new ResourceKey<>(Identifier.withDefaultNamespace("unbreaking"));

    private Enchantments() {}
}

// Stand-in for Minecraft: an enchantment, known by its registry key.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}

// Stand-in for Minecraft: a named loot parameter of one type.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {}

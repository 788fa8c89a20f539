// Stand-in for Minecraft: what command registration may look up in the registries.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public record CommandBuildContext(RegistryAccess registries) {}

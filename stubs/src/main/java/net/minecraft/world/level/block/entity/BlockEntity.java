// Stand-in for Minecraft: the extra data some blocks hold; the host's blocks hold none.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}

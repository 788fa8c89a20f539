// Stand-in for Minecraft: the blocks the host builds worlds from.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.UniformInt;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block OAK_LOG = new Block("oak_log");
    public static final Block OAK_LEAVES = new Block("oak_leaves");
    public static final Block DIRT = new Block("dirt");
    public static final Block GRASS_BLOCK = new Block("grass_block");
    public static final Block STONE = new Block("stone");
    /**
     * Samples one to two experience; Minecraft's coal ore samples zero to two.
     */
    public static final Block COAL_ORE = new DropExperienceBlock(UniformInt.of(1, 2), "coal_ore");
    public static final Block IRON_ORE = new DropExperienceBlock(UniformInt.of(0, 0), "iron_ore");

    private Blocks() {}
}

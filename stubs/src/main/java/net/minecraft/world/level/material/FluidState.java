// Stand-in for Minecraft: the fluid at a position.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Blocks.AIR.defaultBlockState());

    private final BlockState legacyBlock;

    private FluidState(BlockState legacyBlock) {
        this.legacyBlock = legacyBlock;
    }

    /**
     * The block that stands for this fluid when the block around it goes.
     */
    public BlockState createLegacyBlock() {
        return legacyBlock;
    }
}

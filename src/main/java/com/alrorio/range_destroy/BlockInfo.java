/*
 * Carries data for one block position; equality and hashing use only its x, y and z, so hashed
 * collections keep one entry per position.
 */
package com.alrorio.range_destroy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInfo {
    public BlockPos pos;
    public int distance;
    public boolean isFirstGroup = true;
    public int otherDistance = Integer.MAX_VALUE;
    public String blockId;
    public List<ItemStack> drops = null;
    public BlockState state;

    @Override
    public boolean equals(Object o) {
        BlockInfo target = (BlockInfo)o;
        return pos.getX() == target.pos.getX() && pos.getY() == target.pos.getY() && pos.getZ() == target.pos.getZ();
    }

    @Override
    public int hashCode() {
        // Multiplies by 257 at each step, since (r << 8) + r = r * 257: for (1, 2, 3) it gives
        // 258, then 66308, then 17041159.
        int result = 257;
        result += pos.getX();
        result = (result << 8) + result + pos.getY();
        result = (result << 8) + result + pos.getZ();
        return result;
    }
}

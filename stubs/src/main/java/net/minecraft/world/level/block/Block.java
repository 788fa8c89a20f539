// Stand-in for Minecraft: a block kind with its one state, its description id and its item. Every block
// created gets the next numeric id.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    private static final List<Block> REGISTRY = new ArrayList<>();

    private final String descriptionId;
    private final BlockState defaultState = new BlockState(this);
    private final Item item;

    public Block(String name) {
        this.descriptionId = "block.minecraft." + name;
        this.item = new Item(descriptionId, 0);
        REGISTRY.add(this);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return item;
    }

    public static int getId(BlockState state) {
        return REGISTRY.indexOf(state.getBlock());
    }

    /**
     * What a block leaves behind after its drops; a plain block leaves nothing.
     */
    public void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
    }
}

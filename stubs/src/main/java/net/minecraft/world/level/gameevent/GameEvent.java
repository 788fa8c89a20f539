// Stand-in for Minecraft: an event that vibration listeners hear.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(String name) {
    /**
     * A plain value; Minecraft's constant is a registry holder.
     */
    public static final GameEvent BLOCK_DESTROY = new GameEvent("block_destroy");

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity sourceEntity, BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}

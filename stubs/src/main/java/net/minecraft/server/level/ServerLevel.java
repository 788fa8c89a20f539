// Stand-in for Minecraft: a world: a map of positions to block states (air where unset), its entities, a
// seeded random source, and the level and game events it has sent, kept for the host to read.
package net.minecraft.server.level;

import static net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    public final List<LevelEvent> levelEvents = new ArrayList<>();
    public final List<GameEvent> gameEvents = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random;
    private final RegistryAccess registryAccess = new RegistryAccess();

    public ServerLevel(MinecraftServer server, long seed) {
        super(false);
        this.random = RandomSource.create(seed);
        HolderLookup<Enchantment> enchantments = new HolderLookup<>();
        enchantments.register(Enchantments.UNBREAKING, new Enchantment());
        registryAccess.add(Registries.ENCHANTMENT, enchantments);
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * False when the position already holds that state.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored; Minecraft uses them to send block updates and notify neighbours.
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos, state);
        return old == null ? !state.isAir() : old != state;
    }

    /**
     * Air in place of the block, its drops as item entities when drop is set, and the break
     * effect sent.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop) {
            for (ItemStack stack : state.getDrops(new LootParams.Builder(this))) {
                // Drops land at the exact block centre; Minecraft scatters them randomly within
                // the block and honours the tile-drop game rule.
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        levelEvent(null, PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        // Minecraft leaves the block's fluid in place of air and, on success, also sends a
        // block-destroy game event, which is not recorded here.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
    }

    /**
     * The host's world holds no fluids.
     */
    public FluidState getFluidState(BlockPos pos) {
        return FluidState.EMPTY;
    }

    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
        gameEvents.add(event);
    }

    public void levelEvent(Player player, int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEvent(player, type, pos, data));
    }

    /**
     * Fires ENTITY_LOAD.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        // Always true; Minecraft refuses an entity whose UUID is already in the world.
        return true;
    }

    /**
     * Fires ENTITY_UNLOAD.
     */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Tests only the entity's position; Minecraft tests whether its bounding box
            // intersects the box.
            if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ()) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public record LevelEvent(Player player, int type, BlockPos pos, int data) {}
}

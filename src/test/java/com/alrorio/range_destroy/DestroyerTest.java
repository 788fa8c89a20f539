/*
 * Checks range breaking from end to end. Each call to player starts a fresh host world, joins a
 * level-0 player holding a tool and turns one mode on at entry 0 through the same payload the
 * client's keys send. Each test builds blocks, breaks one through the player's game mode, then
 * counts the blocks, drops, orbs and level events that result. Config fields are changed on
 * RangeDestroy.config after joining and before the break. Looping tests call player on every pass,
 * so passes don't share a world.
 */
package com.alrorio.range_destroy;

import static com.alrorio.range_destroy.TestHost.blockAt;
import static com.alrorio.range_destroy.TestHost.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrorio.range_destroy.config.ModConfig;

import java.util.List;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.AABB;

/**
 * A player with a mode on breaks a block through its game mode.
 */
class DestroyerTest {
    private MinecraftServer server;
    private ServerLevel level;

    /**
     * A new world and a player who turned the mode on the way the client does.
     */
    private ServerPlayer player(ItemStack tool, BiFunction<Boolean, Integer, CustomPacketPayload> mode) throws Exception {
        // Each call replaces server and level, so a loop gets a new world every pass.
        server = TestHost.start(null, false);
        level = server.overworld();
        ServerPlayer player = TestHost.join(server, "Alex", 0);
        player.setMainHandItem(tool);
        // (true, 0) is what a toggle press sends from the client's starting state of false and 0.
        TestHost.sendFromClient(player, mode.apply(true, 0));
        return player;
    }

    /**
     * Bounds are inclusive at both ends: x 0..2, y 63..63, z -1..0 covers 3·1·2 = 6 blocks.
     */
    private static int count(ServerLevel level, Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        int count = 0;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    count += blockAt(level, x, y, z) == block ? 1 : 0;
                }
            }
        }
        return count;
    }

    private <T extends Entity> List<T> entities(Class<T> type) {
        // A fixed box large enough for every position these tests use.
        return level.getEntitiesOfClass(type, new AABB(-100, -100, -100, 100, 200, 100), entity -> true);
    }

    /**
     * Returns what destroyBlock returns. The tests expect false when a mode run takes the break
     * and true for the plain creative break.
     */
    private boolean breakBlock(ServerPlayer player, int x, int y, int z) {
        return player.gameMode.destroyBlock(new BlockPos(x, y, z));
    }

    @Test
    void treeFellsConnectedLogsAndLeavesAndSparesTheNeighbour() throws Exception {
        ServerPlayer player = player(new ItemStack(Items.IRON_AXE), ServerNetwork.C2S_TreeStatusPayload::new);
        ModConfig.Tree tree = RangeDestroy.config.trees.get(0);
        // Set after joining, so the run reads these values when the block is broken.
        tree.leavesRange = 3;
        tree.keepLeavesRange = 2;
        // Trunk y 63..66 under a 3x2x3 leaf cap at y 66..67; the log refilled at 0,66,0 replaces
        // the leaf the cap put there.
        fill(level, Blocks.OAK_LOG, 0, 63, 0, 0, 66, 0);
        fill(level, Blocks.OAK_LEAVES, -1, 66, -1, 1, 67, 1);
        fill(level, Blocks.OAK_LOG, 0, 66, 0, 0, 66, 0);
        // The neighbour: a trunk at x = 4 with its own leaves, joined to ours by a leaf at x = 2.
        fill(level, Blocks.OAK_LEAVES, 2, 66, 0, 5, 66, 0);
        fill(level, Blocks.OAK_LOG, 4, 64, 0, 4, 66, 0);
        fill(level, Blocks.OAK_LEAVES, 4, 67, 0, 4, 67, 0);

        // The break is at y 64, one above the lowest log.
        assertFalse(breakBlock(player, 0, 64, 0));

        // The whole cap box is cleared: logs 64..66 and 17 leaves, the 18 cap blocks less the log
        // in the centre of y 66.
        assertEquals(0, count(level, Blocks.OAK_LOG, -1, 64, -1, 1, 67, 1));
        assertEquals(0, count(level, Blocks.OAK_LEAVES, -1, 64, -1, 1, 67, 1));
        // The log below the struck one stays, with destroyUnderLog at its default of false.
        assertEquals(Blocks.OAK_LOG, blockAt(level, 0, 63, 0));
        // The neighbour's 3 logs stay, as do all 4 of its leaves: x 2, 3 and 5 at y 66 (its log
        // took x 4) and the one on top.
        assertEquals(3, count(level, Blocks.OAK_LOG, 4, 64, 0, 4, 66, 0));
        assertEquals(4, count(level, Blocks.OAK_LEAVES, 2, 66, 0, 5, 67, 0));
        // 3 logs and 17 leaves, one drop each: the vanilla break added none.
        List<ItemEntity> drops = entities(ItemEntity.class);
        assertEquals(20, drops.size());
        assertEquals(3, drops.stream().filter(drop -> drop.getItem().getItem() == Blocks.OAK_LOG.asItem()).count());
    }

    @Test
    void groundDigsTheBoxAsThePlayerFacesUnderEachRule() throws Exception {
        // Facing north: left is west, right east, front north. The box is x 0..2, z -1..0, y 63.
        ServerPlayer player = player(new ItemStack(Items.IRON_SHOVEL), ServerNetwork.C2S_GroundStatusPayload::new);
        // Arguments run left, right, front, back, up, down, which is not the field order: here
        // only right 2 and front 1 are set.
        setRanges(0, 2, 1, 0, 0, 1);
        // Yaw 180 faces north (-z).
        player.setYRot(180);
        fill(level, Blocks.DIRT, -3, 61, -3, 3, 63, 3);
        breakBlock(player, 0, 63, 0);
        // All six cleared blocks lie inside the 3-wide, 2-deep box, so nothing outside it is dug.
        assertEquals(6, count(level, Blocks.AIR, -3, 61, -3, 3, 63, 3));
        assertEquals(6, count(level, Blocks.AIR, 0, 63, -1, 2, 63, 0));

        // Facing east with destroyUnder: x 0..1 (front 1), z 0..2 (right is south), y 62..63.
        player = player(new ItemStack(Items.IRON_SHOVEL), ServerNetwork.C2S_GroundStatusPayload::new);
        setRanges(0, 2, 1, 0, 0, 1);
        RangeDestroy.config.grounds.get(0).destroyUnder = true;
        // Yaw -90 faces east (+x), which turns right into south (+z).
        player.setYRot(-90);
        fill(level, Blocks.DIRT, -3, 61, -3, 3, 63, 3);
        breakBlock(player, 0, 63, 0);
        // x 0..1, y 62..63, z 0..2 gives 2·2·3 = 12, with destroyUnder adding the layer under the
        // one-high box.
        assertEquals(12, count(level, Blocks.AIR, 0, 62, 0, 1, 63, 2));
        assertEquals(12, count(level, Blocks.AIR, -3, 61, -3, 3, 63, 3));

        // connectOnly leaves a dirt block that stone cuts off; box mode takes it; sameOnly takes
        // only the start's own block.
        for (String rule : List.of("connectOnly", "box", "sameOnly")) {
            player = player(new ItemStack(Items.IRON_SHOVEL), ServerNetwork.C2S_GroundStatusPayload::new);
            setRanges(0, 2, 1, 0, 0, 1);
            RangeDestroy.config.grounds.get(0).connectOnly = !rule.equals("box");
            RangeDestroy.config.grounds.get(0).sameOnly = rule.equals("sameOnly");
            player.setYRot(180);
            // In the box, stones at (1,-1) and (2,0) wall off the dirt at (2,-1) from the start at
            // (0,0), and grass sits at (0,-1).
            fill(level, Blocks.DIRT, -3, 63, -3, 3, 63, 3);
            fill(level, Blocks.STONE, 1, 63, -1, 1, 63, -1);
            fill(level, Blocks.STONE, 2, 63, 0, 2, 63, 0);
            fill(level, Blocks.GRASS_BLOCK, 0, 63, -1, 0, 63, -1);
            breakBlock(player, 0, 63, 0);
            // Only box mode reaches the walled-off dirt.
            assertEquals(rule.equals("box") ? Blocks.AIR : Blocks.DIRT, blockAt(level, 2, 63, -1), rule);
            // The start is dirt, so sameOnly skips the grass while the other two rules take it.
            assertEquals(rule.equals("sameOnly") ? Blocks.GRASS_BLOCK : Blocks.AIR, blockAt(level, 0, 63, -1), rule);
            // With a shovel, stone stays under every rule.
            assertEquals(Blocks.STONE, blockAt(level, 1, 63, -1), rule);
        }

        // A pickaxe on stone digs dirt in the box only with pickaxeOverShovel.
        for (boolean pickaxeOverShovel : List.of(false, true)) {
            player = player(new ItemStack(Items.IRON_PICKAXE), ServerNetwork.C2S_GroundStatusPayload::new);
            // One block left, right, front and back makes a 3x3 layer at y 63 that is the same
            // whichever way the player faces.
            setRanges(1, 1, 1, 1, 0, 0);
            RangeDestroy.config.grounds.get(0).pickaxeOverShovel = pickaxeOverShovel;
            fill(level, Blocks.STONE, -1, 63, -1, 1, 63, 1);
            fill(level, Blocks.DIRT, 1, 63, 1, 1, 63, 1);
            breakBlock(player, 0, 63, 0);
            // Every stone in the layer goes in both passes; the dirt in the corner goes only with
            // pickaxeOverShovel.
            assertEquals(0, count(level, Blocks.STONE, -1, 63, -1, 1, 63, 1));
            assertEquals(pickaxeOverShovel ? Blocks.AIR : Blocks.DIRT, blockAt(level, 1, 63, 1));
        }
    }

    private static void setRanges(int left, int right, int front, int back, int up, int down) {
        ModConfig.Ground ground = RangeDestroy.config.grounds.get(0);
        ground.leftRange = left;
        ground.rightRange = right;
        ground.frontRange = front;
        ground.backRange = back;
        ground.upRange = up;
        ground.downRange = down;
    }

    @Test
    void oreMinesTheConnectedVeinOfThatOreOnly() throws Exception {
        ServerPlayer player = player(new ItemStack(Items.IRON_PICKAXE), ServerNetwork.C2S_OreStatusPayload::new);
        // Ore's destroyUnder defaults to true and is turned off here, which keeps the coal under
        // the start.
        RangeDestroy.config.ores.get(0).destroyUnder = false;
        fill(level, Blocks.STONE, -3, 57, -3, 3, 63, 3);
        // Coal at the start, one beside it at z 1, a diagonal chain through (1,61,2) and (2,62,3),
        // and one straight below the start.
        for (BlockPos pos : List.of(new BlockPos(0, 60, 0), new BlockPos(0, 60, 1), new BlockPos(1, 61, 2), new BlockPos(2, 62, 3), new BlockPos(0, 59, 0))) {
            level.setBlock(pos, Blocks.COAL_ORE.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        level.setBlock(new BlockPos(-1, 60, 0), Blocks.IRON_ORE.defaultBlockState(), Block.UPDATE_CLIENTS);

        assertFalse(breakBlock(player, 0, 60, 0));

        // 4 of the 5 coal go: the start, its side neighbour and both diagonal steps, so the vein
        // links across full diagonals. The coal below stays with destroyUnder off, and the iron
        // beside the start stays as a different ore.
        assertEquals(4, count(level, Blocks.AIR, -3, 57, -3, 3, 63, 3));
        assertEquals(Blocks.IRON_ORE, blockAt(level, -1, 60, 0));
        assertEquals(Blocks.COAL_ORE, blockAt(level, 0, 59, 0));
        // One drop for each mined coal block.
        assertEquals(4, entities(ItemEntity.class).size());
    }

    @Test
    void toolWearFollowsTheModeAndUnbreaking() throws Exception {
        // A 3-use axe on a trunk of 5 logs, for each of mode 0, 1, 2 and 2 with toolBreak.
        int[][] cases = { { 0, 0, 5, 0 }, { 1, 0, 5, 2 }, { 2, 0, 2, 2 }, { 2, 1, 3, -1 } };
        for (int[] c : cases) {
            // An item built from the iron axe's id and the number 3.
            ItemStack axe = new ItemStack(new Item("item.minecraft.iron_axe", 3));
            ServerPlayer player = player(axe, ServerNetwork.C2S_TreeStatusPayload::new);
            RangeDestroy.config.trees.get(0).toolDamageMode = c[0];
            RangeDestroy.config.trees.get(0).toolBreak = c[1] == 1;
            // Trunk y 64..68: five logs.
            fill(level, Blocks.OAK_LOG, 0, 64, 0, 0, 68, 0);
            breakBlock(player, 0, 64, 0);
            String name = "mode " + c[0] + " toolBreak " + c[1];
            assertEquals(c[2], count(level, Blocks.AIR, 0, 64, 0, 0, 68, 0), name);
            if (c[3] < 0) {
                assertTrue(axe.isEmpty(), name);
            } else {
                assertEquals(c[3], axe.getDamageValue(), name);
            }
        }

        ItemStack axe = new ItemStack(Items.IRON_AXE);
        ServerPlayer player = player(axe, ServerNetwork.C2S_TreeStatusPayload::new);
        axe.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.UNBREAKING), 3);
        // All forty logs, y 64..103, fall; with Unbreaking III the damage stays between 1 and 24,
        // well under one per log.
        fill(level, Blocks.OAK_LOG, 0, 64, 0, 0, 103, 0);
        breakBlock(player, 0, 64, 0);
        assertEquals(40, count(level, Blocks.AIR, 0, 64, 0, 0, 103, 0));
        assertTrue(axe.getDamageValue() > 0 && axe.getDamageValue() < 25, "damage " + axe.getDamageValue());
    }

    @Test
    void creativeWithInvalidCreativeBreaksOneBlockOnly() throws Exception {
        ServerPlayer player = player(new ItemStack(Items.IRON_AXE), ServerNetwork.C2S_TreeStatusPayload::new);
        // invalidCreative is true by default, which is what makes the mode skip creative players.
        player.setCreative(true);
        fill(level, Blocks.OAK_LOG, 0, 64, 0, 0, 66, 0);

        // The vanilla break returns true, only the struck log goes, and creative leaves no drops.
        assertTrue(breakBlock(player, 0, 64, 0));

        assertEquals(1, count(level, Blocks.AIR, 0, 64, 0, 0, 66, 0));
        assertTrue(entities(ItemEntity.class).isEmpty());
    }

    @Test
    void autoCollectBringsItemsAndNewOrbsToThePlayer() throws Exception {
        ServerPlayer player = player(new ItemStack(Items.IRON_PICKAXE), ServerNetwork.C2S_OreStatusPayload::new);
        RangeDestroy.config.ores.get(0).autoCollect = true;
        // The player stands 10 blocks away on both x and z, so collected entities visibly end up
        // at exactly its position.
        player.setPos(10, 60, 10);
        fill(level, Blocks.COAL_ORE, 0, 60, 0, 2, 60, 0);
        // An orb that exists before the break, inside the row of ore.
        ExperienceOrb old = new ExperienceOrb(level, 1.5, 60.5, 0.5, 7);
        level.addFreshEntity(old);

        breakBlock(player, 0, 60, 0);

        // Three coal drops; four orbs in all, counting the one placed beforehand.
        assertEquals(3, entities(ItemEntity.class).size());
        List<ExperienceOrb> orbs = entities(ExperienceOrb.class);
        assertEquals(4, orbs.size());
        // Every entity except the old orb and the player must sit at the player's position, while
        // the old orb keeps its x. So only entities the run created are pulled in.
        for (Entity entity : level.getEntitiesOfClass(Entity.class, new AABB(-100, -100, -100, 100, 200, 100), entity -> entity != old && !(entity instanceof ServerPlayer))) {
            assertEquals(List.of(10.0, 60.0, 10.0), List.of(entity.getX(), entity.getY(), entity.getZ()));
        }
        assertEquals(1.5, old.getX());
    }

    @Test
    void singleBreakSoundPlaysOneBreakEffectForTheRun() throws Exception {
        for (boolean single : List.of(true, false)) {
            ServerPlayer player = player(new ItemStack(Items.IRON_AXE), ServerNetwork.C2S_TreeStatusPayload::new);
            RangeDestroy.config.singleBreakSound = single;
            fill(level, Blocks.OAK_LOG, 0, 64, 0, 0, 67, 0);

            breakBlock(player, 0, 64, 0);

            assertEquals(4, count(level, Blocks.AIR, 0, 64, 0, 0, 67, 0));
            // Destroy-particle events from the level's log: four logs give 1 with singleBreakSound
            // and 4 without.
            assertEquals(single ? 1 : 4, level.levelEvents.stream().filter(event -> event.type() == LevelEvent.PARTICLES_DESTROY_BLOCK).count());
        }
    }
}

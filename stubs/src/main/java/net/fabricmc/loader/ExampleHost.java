// Stand-in for the game: a short example that plays the host's part. It launches the mods through
// the loader, starts a server with a small tree, joins one player holding an axe with a client,
// presses the tree toggle key, breaks the bottom log and prints what happened. Each run starts
// from the default config.
package net.fabricmc.loader;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class ExampleHost {
    private ExampleHost() {}

    public static void main(String[] args) throws IOException {
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("range_destroy.json"));
        FabricLoader.getInstance().launch(true);
        MinecraftServer server = new MinecraftServer(0L);
        ServerLevel level = server.overworld();

        // A trunk of four logs with a 3x3x2 crown of leaves around its top.
        for (int y = 64; y < 68; y++) {
            level.setBlock(new BlockPos(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        for (int y = 66; y < 68; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x != 0 || z != 0) {
                        level.setBlock(new BlockPos(x, y, z), Blocks.OAK_LEAVES.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }

        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes()), "Steve"));
        player.setPos(2, 64, 0);
        player.setMainHandItem(new ItemStack(Items.IRON_AXE));
        Minecraft client = new Minecraft(player, 854, 480);
        server.getPlayerList().placeNewPlayer(player);

        KeyBindingHelper.find("key.range_destroy.tree_toggle").click();
        client.tick();
        player.gameMode.destroyBlock(new BlockPos(0, 64, 0));

        for (Player.Message message : player.messages) {
            System.out.println((message.overlay() ? "[overlay] " : "[chat] ") + message.text().getString());
        }
        int logsLeft = 0;
        int leavesLeft = 0;
        for (int y = 64; y < 68; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    Block block = level.getBlockState(new BlockPos(x, y, z)).getBlock();
                    logsLeft += block == Blocks.OAK_LOG ? 1 : 0;
                    leavesLeft += block == Blocks.OAK_LEAVES ? 1 : 0;
                }
            }
        }
        System.out.println("Broken: " + (4 - logsLeft) + " of 4 logs, " + (16 - leavesLeft) + " of 16 leaves");
        for (ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, new AABB(-8, 56, -8, 8, 80, 8), entity -> true)) {
            System.out.println("Dropped: " + drop.getItem().getItem().getDescriptionId() + " at " + drop.getX() + ", " + drop.getY() + ", " + drop.getZ());
        }
        System.out.println("Tool damage: " + player.getMainHandItem().getDamageValue() + " of " + player.getMainHandItem().getMaxDamage());
    }
}

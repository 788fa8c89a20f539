/*
 * All the helpers share one config path under the loader's config directory. start clears that
 * file and optionally writes new text before launching, so each test begins from exactly the file
 * it passes. Player ids come from the name through nameUUIDFromBytes, so uuid(name) gives a key a
 * test can put into config JSON before the player exists. join is player followed by
 * placeNewPlayer; the client tests call these two steps separately so that a client can wrap the
 * player before the join.
 */
package com.alrorio.range_destroy;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * Plays the host's part for the tests: the config file, the loader's launch, a server, players
 * joining, and blocks placed in the world.
 */
public final class TestHost {
    /**
     * Resolved once when the class loads; start, configText and the screen test's direct file
     * write all use this one path.
     */
    public static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("range_destroy.json");

    private TestHost() {}

    /**
     * Launches the mods over the given config file text (none when null) and starts a server.
     */
    public static MinecraftServer start(String configJson, boolean client) throws IOException {
        Files.createDirectories(CONFIG_FILE.getParent());
        // Deleting first keeps a file left by an earlier test out of a run that passes null.
        Files.deleteIfExists(CONFIG_FILE);
        if (configJson != null) {
            Files.writeString(CONFIG_FILE, configJson, StandardCharsets.UTF_8);
        }
        FabricLoader.getInstance().launch(client);
        return new MinecraftServer(0L);
    }

    public static String configText() throws IOException {
        return Files.readString(CONFIG_FILE, StandardCharsets.UTF_8);
    }

    public static String uuid(String name) {
        // This is a name-based (MD5) UUID of the UTF-8 bytes, so the same name always gives the
        // same id; "Alex" maps to one fixed uuid in every test and every run.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static ServerPlayer player(MinecraftServer server, String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.fromString(uuid(name)), name));
        // The permission level is set straight on the player's field rather than through any
        // operator list.
        player.permissionLevel = permissionLevel;
        return player;
    }

    public static ServerPlayer join(MinecraftServer server, String name, int permissionLevel) {
        ServerPlayer player = player(server, name, permissionLevel);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /**
     * What the client sends: the payload goes through the serverbound codec to the server's
     * receiver.
     */
    public static void sendFromClient(ServerPlayer player, CustomPacketPayload payload) {
        // Passing the payload through transmit before receive means the server handler sees what
        // the serverbound codec produces, not the object the test built.
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().transmit(payload));
    }

    public static List<String> texts(Player player) {
        List<String> texts = new ArrayList<>();
        for (Player.Message message : player.messages) {
            texts.add(message.text().getString());
        }
        return texts;
    }

    public static void fill(ServerLevel level, Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        // The bounds are inclusive on every axis. If a lower bound exceeds its upper bound, that
        // loop runs zero times and nothing is placed. For example, x 0..1, y 0..0 and z 0..2 sets
        // 2*1*3 = 6 blocks.
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    public static Block blockAt(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }
}

/*
 * Mod entry point: loads the shared config or falls back to defaults, fills in absent per-player
 * maps and unnamed entries, then registers hooks for entity load and unload, block breaks,
 * networking and commands. When an always-ticking entity loads, it is treated as a player. For
 * each of tree, ground and ore it then sends the stored toggle and selection, or records a
 * disabled default and saves if it added anything. Unloading saves the in-memory config that
 * network toggles have changed. Each block break runs a fresh Destroyer's three passes. No save
 * happens after a failed load, so defaults never replace the file.
 */
package com.alrorio.range_destroy;

import com.alrorio.range_destroy.config.ConfigManager;
import com.alrorio.range_destroy.config.ModConfig;

import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RangeDestroy implements ModInitializer {
    /**
     * Namespace for the key-binding ids, identifiers and payload types built below.
     */
    public static final String MOD_ID = "range_destroy";
    /**
     * Static so the ServerNetwork handlers reach the same instance; it stays null until
     * onInitialize sets it.
     */
    public static ModConfig config = null;
    /**
     * Both saves in this class run inside this monitor, so they never overlap each other.
     */
    public static final Object LOCK_CONFIG = new Object();
    /**
     * Set when loading returned null; from then on both save paths are skipped.
     */
    private boolean isFailedLoadConfig = false;
    private ServerNetwork serverNetwork = null;
    private Command command = null;

    /**
     * Replaced on each server-side break, so it holds only the most recent Destroyer.
     */
    Destroyer lastDestroyer = null;

    @Override
    public void onInitialize() {
        config = ConfigManager.loadConfig();
        // A null result falls back to defaults and marks the load as failed.
        if (config == null) {
            config = ConfigManager.createDefaultConfig();
            isFailedLoadConfig = true;
        }

        // Maps absent from the loaded data become empty concurrent maps, so the containsKey, get
        // and replace calls elsewhere do not meet null.
        if (config.treeEnable == null) {
            config.treeEnable = new ConcurrentHashMap<>();
        }
        if (config.treeSelect == null) {
            config.treeSelect = new ConcurrentHashMap<>();
        }
        if (config.groundEnable == null) {
            config.groundEnable = new ConcurrentHashMap<>();
        }
        if (config.groundSelect == null) {
            config.groundSelect = new ConcurrentHashMap<>();
        }
        if (config.oreEnable == null) {
            config.oreEnable = new ConcurrentHashMap<>();
        }
        if (config.oreSelect == null) {
            config.oreSelect = new ConcurrentHashMap<>();
        }

        // Entries without a name get "id" plus their index, e.g. an unnamed third tree becomes
        // "id2", which the chat messages then show.
        for (int i = 0; i < config.trees.size(); i++) {
            ModConfig.Tree tree = config.trees.get(i);
            if (tree.name == null || tree.name.isEmpty()) {
                tree.name = "id" + i;
            }
        }
        for (int i = 0; i < config.grounds.size(); i++) {
            ModConfig.Ground ground = config.grounds.get(i);
            if (ground.name == null || ground.name.isEmpty()) {
                ground.name = "id" + i;
            }
        }
        for (int i = 0; i < config.ores.size(); i++) {
            ModConfig.Ore ore = config.ores.get(i);
            if (ore.name == null || ore.name.isEmpty()) {
                ore.name = "id" + i;
            }
        }

        // The handlers are instance methods, so they share this object's load flag and
        // lastDestroyer.
        ServerEntityEvents.ENTITY_LOAD.register(this::onEntityLoad);
        ServerEntityEvents.ENTITY_UNLOAD.register(this::onEntityUnload);
        PlayerBlockBreakEvents.BEFORE.register(this::onPlayerBreakBlock);

        ServerNetwork.init();
        Command.init();
    }

    /**
     * Runs the categories in a fixed order and sends one status payload for each, with false and 0
     * when the player had no record.
     */
    private void onEntityLoad(Entity entity, ServerLevel world) {
        // Entities that do not always tick are ignored; those that do are cast to ServerPlayer
        // below.
        if (!entity.isAlwaysTicking()) {
            return;
        }

        ServerPlayer player = (ServerPlayer)entity;

        String uuid = Common.getPlayerUuid(player);
        boolean isNeedSave = false;
        boolean enable = false;
        int index = 0;
        // A stored selection past the end of a shortened list is reset to 0 and written back, so
        // the index sent to the client can be looked up. An empty list has no entry to name.
        if (config.treeEnable.containsKey(uuid)) {
            // getOrDefault covers a player whose enable flag was stored without a selection.
            index = config.treeSelect.getOrDefault(uuid, 0);
            if (index >= config.trees.size()) {
                index = 0;
                config.treeSelect.replace(uuid, index);
            }
            enable = config.treeEnable.get(uuid);
            if (enable && index < config.trees.size()) {
                String message = "RangeDestroy: tree " + config.trees.get(index).name + " ON";
                player.sendSystemMessage(Component.literal(message));
            }
        } else {
            // A player seen for the first time starts disabled on selection 0, and these new
            // entries must be saved.
            config.treeEnable.put(uuid, false);
            config.treeSelect.put(uuid, 0);
            isNeedSave = true;
        }
        ServerPlayNetworking.send(player, new ServerNetwork.S2C_TreeStatusPayload(enable, index));

        // Reset so the ground step does not inherit the tree values.
        enable = false;
        index = 0;
        if (config.groundEnable.containsKey(uuid)) {
            index = config.groundSelect.getOrDefault(uuid, 0);
            if (index >= config.grounds.size()) {
                index = 0;
                config.groundSelect.replace(uuid, index);
            }
            enable = config.groundEnable.get(uuid);
            if (enable && index < config.grounds.size()) {
                String message = "RangeDestroy: ground " + config.grounds.get(index).name + " ON";
                player.sendSystemMessage(Component.literal(message));
            }
        } else {
            config.groundEnable.put(uuid, false);
            config.groundSelect.put(uuid, 0);
            isNeedSave = true;
        }
        ServerPlayNetworking.send(player, new ServerNetwork.S2C_GroundStatusPayload(enable, index));

        enable = false;
        index = 0;
        if (config.oreEnable.containsKey(uuid)) {
            index = config.oreSelect.getOrDefault(uuid, 0);
            if (index >= config.ores.size()) {
                index = 0;
                config.oreSelect.replace(uuid, index);
            }
            enable = config.oreEnable.get(uuid);
            if (enable && index < config.ores.size()) {
                String message = "RangeDestroy: ore " + config.ores.get(index).name + " ON";
                player.sendSystemMessage(Component.literal(message));
            }
        } else {
            config.oreEnable.put(uuid, false);
            config.oreSelect.put(uuid, 0);
            isNeedSave = true;
        }
        ServerPlayNetworking.send(player, new ServerNetwork.S2C_OreStatusPayload(enable, index));

        // Saves only when a record was added and the file loaded; a returning player with stored
        // records causes no write.
        if (isNeedSave && !isFailedLoadConfig) {
            synchronized(LOCK_CONFIG) {
                ConfigManager.saveConfig(config);
            }
        }
    }

    private void onEntityUnload(Entity entity, ServerLevel world) {
        // Only players reach the save. Per-player toggles changed over the network are stored in
        // memory and persisted here, unless the file failed to load and would be lost to defaults.
        if (!entity.isAlwaysTicking() || isFailedLoadConfig) {
            return;
        }

        synchronized(LOCK_CONFIG) {
            ConfigManager.saveConfig(config);
        }
    }

    /**
     * Returning false cancels the vanilla break in Fabric's BEFORE event; true lets it proceed.
     */
    private boolean onPlayerBreakBlock(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        // Client-side or non-server levels pass through untouched.
        if (world.isClientSide() || !(world instanceof ServerLevel)) {
            return true;
        }

        ServerLevel serverWorld = (ServerLevel)world;

        boolean defaultDestroy = true;
        Destroyer destroyer = new Destroyer();
        destroyer.init(serverWorld, player, pos, state);

        // The non-short-circuit &= runs all three passes even after one returns false, and any
        // false cancels the normal break.
        defaultDestroy &= destroyer.destroyTree();
        defaultDestroy &= destroyer.destroyGround();
        defaultDestroy &= destroyer.destroyOre();

        lastDestroyer = destroyer;

        return defaultDestroy;
    }

    /**
     * Joins with dots, e.g. "toggle" gives "key.range_destroy.toggle".
     */
    public static String getKeyBindId(String name) {
        return String.join(".", "key", MOD_ID, name);
    }

    /**
     * Gives range_destroy:<name>.
     */
    public static Identifier getIdentifier(String name) {
        return Identifier.fromNamespaceAndPath(MOD_ID, name);
    }

    /**
     * Wraps that identifier as a payload type, which each record in ServerNetwork uses as its ID.
     */
    public static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> getPayloadId(String name) {
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(MOD_ID, name));
    }
}

/*
 * Defines the six status payloads exchanged with clients, three sent to the client and three
 * received from it, each carrying an enable flag and a selected index through one shared codec
 * builder. init, called from RangeDestroy.onInitialize, registers the clientbound and serverbound
 * codecs and then the receivers. Each receiver queues its work on the server, wraps the requested
 * index into the list's range and echoes the result to the client. It then stores the result in
 * the shared per-player maps and posts a chat line. Those map changes stay in memory until
 * RangeDestroy saves on unload.
 */
package com.alrorio.range_destroy;

import java.util.function.BiFunction;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerNetwork {
    /**
     * The codecs are registered before the receivers that decode with them.
     */
    public static void init() {
        registerS2CPayloads();
        registerC2SPayloads();
        registerC2SReceivers();
    }

    /**
     * Sent when a player loads and after each tree toggle, carrying the value actually stored.
     */
    public record S2C_TreeStatusPayload(Boolean enable, Integer select) implements CustomPacketPayload, StatusPayload {
        public static final Type<S2C_TreeStatusPayload> ID = RangeDestroy.getPayloadId("s2c_tree_status");
        public static final StreamCodec<RegistryFriendlyByteBuf, S2C_TreeStatusPayload> CODEC = createStatusPayloadCodec(S2C_TreeStatusPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /**
     * Sent by the client to request a tree toggle or selection; the server may wrap the index
     * before storing it.
     */
    public record C2S_TreeStatusPayload(Boolean enable, Integer select) implements CustomPacketPayload, StatusPayload {
        public static final Type<C2S_TreeStatusPayload> ID = RangeDestroy.getPayloadId("c2s_tree_status");
        public static final StreamCodec<RegistryFriendlyByteBuf, C2S_TreeStatusPayload> CODEC = createStatusPayloadCodec(C2S_TreeStatusPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /**
     * Same roles as the tree pair, for the grounds list.
     */
    public record S2C_GroundStatusPayload(Boolean enable, Integer select) implements CustomPacketPayload, StatusPayload {
        public static final Type<S2C_GroundStatusPayload> ID = RangeDestroy.getPayloadId("s2c_ground_status");
        public static final StreamCodec<RegistryFriendlyByteBuf, S2C_GroundStatusPayload> CODEC = createStatusPayloadCodec(S2C_GroundStatusPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    public record C2S_GroundStatusPayload(Boolean enable, Integer select) implements CustomPacketPayload, StatusPayload {
        public static final Type<C2S_GroundStatusPayload> ID = RangeDestroy.getPayloadId("c2s_ground_status");
        public static final StreamCodec<RegistryFriendlyByteBuf, C2S_GroundStatusPayload> CODEC = createStatusPayloadCodec(C2S_GroundStatusPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /**
     * Same roles as the tree pair, for the ores list.
     */
    public record S2C_OreStatusPayload(Boolean enable, Integer select) implements CustomPacketPayload, StatusPayload {
        public static final Type<S2C_OreStatusPayload> ID = RangeDestroy.getPayloadId("s2c_ore_status");
        public static final StreamCodec<RegistryFriendlyByteBuf, S2C_OreStatusPayload> CODEC = createStatusPayloadCodec(S2C_OreStatusPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    public record C2S_OreStatusPayload(Boolean enable, Integer select) implements CustomPacketPayload, StatusPayload {
        public static final Type<C2S_OreStatusPayload> ID = RangeDestroy.getPayloadId("c2s_ore_status");
        public static final StreamCodec<RegistryFriendlyByteBuf, C2S_OreStatusPayload> CODEC = createStatusPayloadCodec(C2S_OreStatusPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /**
     * Codecs the server uses to encode outgoing status payloads.
     */
    private static void registerS2CPayloads() {
        PayloadTypeRegistry.clientboundPlay().register(S2C_TreeStatusPayload.ID, S2C_TreeStatusPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(S2C_GroundStatusPayload.ID, S2C_GroundStatusPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(S2C_OreStatusPayload.ID, S2C_OreStatusPayload.CODEC);
    }

    /**
     * Codecs for decoding the status payloads that clients send.
     */
    private static void registerC2SPayloads() {
        PayloadTypeRegistry.serverboundPlay().register(C2S_TreeStatusPayload.ID, C2S_TreeStatusPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(C2S_GroundStatusPayload.ID, C2S_GroundStatusPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(C2S_OreStatusPayload.ID, C2S_OreStatusPayload.CODEC);
    }

    /**
     * One handler per category; each runs the same steps against its own list and maps.
     */
    private static void registerC2SReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(C2S_TreeStatusPayload.ID, ServerNetwork::onReceiveTreeStatus);
        ServerPlayNetworking.registerGlobalReceiver(C2S_GroundStatusPayload.ID, ServerNetwork::onReceiveGroundStatus);
        ServerPlayNetworking.registerGlobalReceiver(C2S_OreStatusPayload.ID, ServerNetwork::onReceiveOreStatus);
    }

    private static void onReceiveTreeStatus(C2S_TreeStatusPayload payload, ServerPlayNetworking.Context context) {
        // execute queues the work as a task on the server, where the config and the player are
        // read and written.
        context.server().execute(() -> {
            ServerPlayer player = context.player();
            // A context without a player drops the request.
            if (player == null) return;

            String uuid = Common.getPlayerUuid(player);
            boolean enable = payload.enable;
            // Wraps the client's index against the current list size, e.g. -1 on a three-entry
            // list becomes 2.
            int select = normalizeSelect(payload.select, RangeDestroy.config.trees.size());

            // The echo carries the wrapped index, so the client shows the entry that is stored.
            sendTreeStatus(player, enable, select);

            // replace changes only a uuid already present, which onEntityLoad adds; a player
            // without a record gets no entry.
            RangeDestroy.config.treeEnable.replace(uuid, enable);
            RangeDestroy.config.treeSelect.replace(uuid, select);
            // The name comes from the wrapped index, as does the ON or OFF text.
            sendStatusMessage(player, createStatusMessage("tree", RangeDestroy.config.trees.get(select).name, enable));
        });
    }

    /**
     * Same steps as the tree handler, against the grounds list and maps.
     */
    private static void onReceiveGroundStatus(C2S_GroundStatusPayload payload, ServerPlayNetworking.Context context) {
        context.server().execute(() -> {
            ServerPlayer player = context.player();
            if (player == null) return;

            String uuid = Common.getPlayerUuid(player);
            boolean enable = payload.enable;
            int select = normalizeSelect(payload.select, RangeDestroy.config.grounds.size());

            sendGroundStatus(player, enable, select);

            RangeDestroy.config.groundEnable.replace(uuid, enable);
            RangeDestroy.config.groundSelect.replace(uuid, select);
            sendStatusMessage(player, createStatusMessage("ground", RangeDestroy.config.grounds.get(select).name, enable));
        });
    }

    /**
     * Same steps as the tree handler, against the ores list and maps.
     */
    private static void onReceiveOreStatus(C2S_OreStatusPayload payload, ServerPlayNetworking.Context context) {
        context.server().execute(() -> {
            ServerPlayer player = context.player();
            if (player == null) return;

            String uuid = Common.getPlayerUuid(player);
            boolean enable = payload.enable;
            int select = normalizeSelect(payload.select, RangeDestroy.config.ores.size());

            sendOreStatus(player, enable, select);

            RangeDestroy.config.oreEnable.replace(uuid, enable);
            RangeDestroy.config.oreSelect.replace(uuid, select);
            sendStatusMessage(player, createStatusMessage("ore", RangeDestroy.config.ores.get(select).name, enable));
        });
    }

    /**
     * Each send wraps the values in the category's clientbound record.
     */
    private static void sendTreeStatus(ServerPlayer player, boolean enable, int select) {
        ServerPlayNetworking.send(player, new S2C_TreeStatusPayload(enable, select));
    }

    private static void sendGroundStatus(ServerPlayer player, boolean enable, int select) {
        ServerPlayNetworking.send(player, new S2C_GroundStatusPayload(enable, select));
    }

    private static void sendOreStatus(ServerPlayer player, boolean enable, int select) {
        ServerPlayNetworking.send(player, new S2C_OreStatusPayload(enable, select));
    }

    /**
     * Sends the chat line only to the player who made the change.
     */
    private static void sendStatusMessage(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal(message));
    }

    /**
     * Wraps by one step at each end: with size 3, -1 gives 2 and 3 gives 0, so stepping past
     * either end cycles, and any negative value maps to the last entry.
     */
    private static int normalizeSelect(int select, int size) {
        if (select < 0) {
            select = size - 1;
        }
        if (select >= size) {
            select = 0;
        }
        return select;
    }

    /**
     * E.g. ("ore", "id0", false) gives "RangeDestroy: ore id0 OFF".
     */
    private static String createStatusMessage(String type, String name, boolean enable) {
        return "RangeDestroy: " + type + " " + name + " " + (enable ? "ON" : "OFF");
    }

    /**
     * Each record's generated accessors satisfy this, so one codec builder serves all six records.
     */
    private interface StatusPayload {
        Boolean enable();
        Integer select();
    }

    /**
     * Writes enable as a boolean and then select as an int, reads them back in that order, and
     * hands both to the record constructor passed in.
     */
    private static <T extends StatusPayload> StreamCodec<RegistryFriendlyByteBuf, T> createStatusPayloadCodec(BiFunction<Boolean, Integer, T> factory) {
        return StreamCodec.composite(
                ByteBufCodecs.BOOL, payload -> payload.enable(),
                ByteBufCodecs.INT, payload -> payload.select(),
                factory);
    }
}

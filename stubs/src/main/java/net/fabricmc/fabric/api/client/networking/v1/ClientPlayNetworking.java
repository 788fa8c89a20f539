// Stand-in for Fabric API: client side of the play networking.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // A second receiver for one id replaces the first here; Fabric keeps the first and returns
        // false.
        RECEIVERS.put(type.id(), handler);
        return true;
    }

    /**
     * Reaches the server receiver with the running client's player in the context.
     */
    public static void send(CustomPacketPayload payload) {
        // The server handler runs before this returns; Fabric only queues the packet.
        ServerPlayNetworking.receive(Minecraft.getInstance().player, PayloadTypeRegistry.serverboundPlay().transmit(payload));
    }

    /**
     * For ServerPlayNetworking: a decoded packet from the server.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(Minecraft client, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(client, client.player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, ServerPlayer player) {}
}

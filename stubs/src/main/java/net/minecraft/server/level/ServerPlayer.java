// Stand-in for Minecraft: a player on the server, with its permission level, its game mode, and the client
// joined as it (null: the packets sent to it are kept in receivedPayloads).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final List<CustomPacketPayload> receivedPayloads = new ArrayList<>();
    public int permissionLevel;
    public Minecraft client;
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(server.overworld(), profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }
}

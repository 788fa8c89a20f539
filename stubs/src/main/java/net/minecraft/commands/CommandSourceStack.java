// Stand-in for Minecraft: who runs a command: a player, or the console (player null, level 4).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PermissionSet permissions() {
        return permission -> permission instanceof Permission.HasCommandLevel(var level) && permissionLevel >= level.id();
    }

    public void sendSystemMessage(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            server.consoleMessages.add(message);
        }
    }

    /**
     * With toOps, the other operators (level 2 and up) online read it too.
     */
    public void sendSuccess(Supplier<Component> message, boolean toOps) {
        Component text = message.get();
        sendSystemMessage(text);
        if (toOps) {
            for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                if (other != player && other.permissionLevel >= 2) {
                    // Operators get the bare text here; Minecraft wraps it as a gray italic
                    // "[source: text]" and checks the feedback game rules first.
                    other.sendSystemMessage(text);
                }
            }
        }
    }
}

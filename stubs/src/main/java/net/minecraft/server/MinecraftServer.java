// Stand-in for Minecraft: a server with one world, its players and its commands.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    /**
     * What the console received.
     */
    public final List<Component> consoleMessages = new ArrayList<>();
    private final ServerLevel level;
    private final PlayerList playerList;
    private final Commands commands;

    /**
     * The seed drives the world's random source.
     */
    public MinecraftServer(long seed) {
        this.level = new ServerLevel(this, seed);
        this.playerList = new PlayerList();
        this.commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext(level.registryAccess()));
    }

    /**
     * The host runs on one thread, so a task runs at once.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public ServerLevel overworld() {
        return level;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }
}

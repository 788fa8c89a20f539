// Stand-in for Minecraft (client): the client, joined to one ServerPlayer, with its screen and window size.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;

    /**
     * Here the ServerPlayer itself, set for good; the game's is a nullable LocalPlayer.
     */
    public final ServerPlayer player;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final int width;
    public final int height;
    public Screen screen;

    public Minecraft(ServerPlayer player, int width, int height) {
        this.player = player;
        this.width = width;
        this.height = height;
        player.client = this;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Only fires the end-tick listeners.
     */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}

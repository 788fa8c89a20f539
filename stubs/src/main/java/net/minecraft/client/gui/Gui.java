// Stand-in for Minecraft (client): shows the client's screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The screen is initialised with the window size; null leaves screens.
     */
    public void setScreen(Screen screen) {
        minecraft.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.width, minecraft.height);
        }
    }
}

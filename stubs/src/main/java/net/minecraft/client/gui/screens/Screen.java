// Stand-in for Minecraft (client): a screen holding widgets, which it hands the mouse input to.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Drops the widgets and builds them again for the size.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        widgets.remove(widget);
    }

    public List<AbstractWidget> children() {
        return widgets;
    }

    /**
     * The widget under the pointer takes focus and the click.
     */
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Focus moves to the first widget under the pointer even if it declines the click, and no
        // later widget is tried; Minecraft gives focus only to a widget whose mouseClicked returns
        // true.
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(click.x(), click.y())) {
                if (focused != null) {
                    focused.setFocused(false);
                }
                focused = widget;
                widget.setFocused(true);
                return widget.mouseClicked(click, doubled);
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        return focused != null && focused.mouseDragged(click, offsetX, offsetY);
    }

    public boolean mouseReleased(MouseButtonEvent click) {
        return focused != null && focused.mouseReleased(click);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Always false here; Minecraft hands the scroll to the widget under the pointer.
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, delta);
        }
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}

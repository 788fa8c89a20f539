// Stand-in for Minecraft: a player with its profile, main-hand stack, game mode, facing, and the messages it
// received in order (chat, or overlay for the action bar).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    /**
     * Keeps each message sent; Minecraft's Player has no such record.
     */
    public final List<Message> messages = new ArrayList<>();
    private final GameProfile gameProfile;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private boolean creative;
    private float yRot;

    public Player(Level level, GameProfile gameProfile) {
        super(level, 0, 0, 0);
        this.gameProfile = gameProfile;
    }

    @Override
    public boolean isAlwaysTicking() {
        return true;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack stack) {
        this.mainHandItem = stack;
    }

    public boolean isCreative() {
        return creative;
    }

    /**
     * A plain flag here; in Minecraft, creative mode comes from the player's game mode.
     */
    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /**
     * 0 faces south (+Z), 90 west, 180 north, -90 east.
     */
    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void sendSystemMessage(Component message) {
        messages.add(new Message(message, false));
    }

    public void sendOverlayMessage(Component message) {
        messages.add(new Message(message, true));
    }

    public record Message(Component text, boolean overlay) {}
}

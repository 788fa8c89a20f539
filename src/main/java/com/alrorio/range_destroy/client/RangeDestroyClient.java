/*
 * Mirrors the on/off flag and selected entry index for each of the three modes (tree, ground, ore)
 * as the server reports them, and turns key presses into requests to change them.
 * onInitializeClient must run first: it registers the three status receivers, ten unbound key
 * mappings in one category, and the end-of-tick handler. Each tick, onEndTick passes each mode's
 * three keys and mirrored state to sendOnPress. sendOnPress builds a request from that mirror but
 * never writes the fields, so they change only when a server reply arrives. The tenth key opens
 * the config screen.
 */
package com.alrorio.range_destroy.client;

import com.alrorio.range_destroy.RangeDestroy;
import com.alrorio.range_destroy.ServerNetwork;

import java.util.function.BiFunction;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Keeps each mode's on/off flag and entry index as the server last sent them, and turns key
 * presses into status requests. The server wraps the index at both ends and echoes the result.
 */
public class RangeDestroyClient implements ClientModInitializer {
    /**
     * No default key: the player binds them in the controls screen.
     */
    private static final int UNBOUND = -1;

    /**
     * The tree mirror starts at false and 0 until the first tree status packet arrives, and only
     * the tree receiver assigns it; the ground and ore pairs below work the same way.
     */
    private boolean treeEnable;
    private int treeSelect;
    private boolean groundEnable;
    private int groundSelect;
    private boolean oreEnable;
    private int oreSelect;

    private KeyMapping treeToggle;
    private KeyMapping treeNext;
    private KeyMapping treePrevious;
    private KeyMapping groundToggle;
    private KeyMapping groundNext;
    private KeyMapping groundPrevious;
    private KeyMapping oreToggle;
    private KeyMapping oreNext;
    private KeyMapping orePrevious;
    private KeyMapping openConfig;

    @Override
    public void onInitializeClient() {
        // The receiver overwrites both fields with exactly what the server sent, so the next
        // request a key press builds starts from the server's value and not from a guess.
        ClientPlayNetworking.registerGlobalReceiver(ServerNetwork.S2C_TreeStatusPayload.ID, (payload, context) -> {
            treeEnable = payload.enable();
            treeSelect = payload.select();
        });
        ClientPlayNetworking.registerGlobalReceiver(ServerNetwork.S2C_GroundStatusPayload.ID, (payload, context) -> {
            groundEnable = payload.enable();
            groundSelect = payload.select();
        });
        ClientPlayNetworking.registerGlobalReceiver(ServerNetwork.S2C_OreStatusPayload.ID, (payload, context) -> {
            oreEnable = payload.enable();
            oreSelect = payload.select();
        });

        // All ten mappings go into this one category, registered under the mod's "keys"
        // identifier, so they appear together in the controls screen.
        KeyMapping.Category category = KeyMapping.Category.register(RangeDestroy.getIdentifier("keys"));
        treeToggle = registerKey("tree_toggle", category);
        treeNext = registerKey("tree_next", category);
        treePrevious = registerKey("tree_previous", category);
        groundToggle = registerKey("ground_toggle", category);
        groundNext = registerKey("ground_next", category);
        groundPrevious = registerKey("ground_previous", category);
        oreToggle = registerKey("ore_toggle", category);
        oreNext = registerKey("ore_next", category);
        orePrevious = registerKey("ore_previous", category);
        openConfig = registerKey("open_config", category);

        // Registered after every mapping is assigned, so onEndTick never sees a null mapping.
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
    }

    /**
     * Builds the mapping from the mod's key-bind id for name and the unbound key, and keeps
     * whatever KeyBindingHelper returns, since that is the object the tick handler polls.
     */
    private static KeyMapping registerKey(String name, KeyMapping.Category category) {
        return KeyBindingHelper.registerKeyBinding(new KeyMapping(RangeDestroy.getKeyBindId(name), UNBOUND, category));
    }

    private void onEndTick(Minecraft client) {
        // Each mode is polled on its own, so presses for two modes in the same tick send one
        // request for each.
        sendOnPress(treeToggle, treeNext, treePrevious, treeEnable, treeSelect, ServerNetwork.C2S_TreeStatusPayload::new);
        sendOnPress(groundToggle, groundNext, groundPrevious, groundEnable, groundSelect, ServerNetwork.C2S_GroundStatusPayload::new);
        sendOnPress(oreToggle, oreNext, orePrevious, oreEnable, oreSelect, ServerNetwork.C2S_OreStatusPayload::new);
        // The screen showing at that moment is handed to the new config screen's constructor.
        if (openConfig.consumeClick()) {
            client.gui.setScreen(new RangeDestroyConfigScreen(client.screen));
        }
    }

    /**
     * One press a tick, so each request starts from the status the server echoed last.
     */
    private static void sendOnPress(KeyMapping toggle, KeyMapping next, KeyMapping previous, boolean enable, int select,
            BiFunction<Boolean, Integer, CustomPacketPayload> payload) {
        // Toggle is checked before next and previous, and an unconsumed click stays queued for a
        // later tick. Example with enable true and select 2: toggle sends (false, 2), next sends
        // (true, 3), previous sends (true, 1).
        if (toggle.consumeClick()) {
            ClientPlayNetworking.send(payload.apply(!enable, select));
        } else if (next.consumeClick()) {
            ClientPlayNetworking.send(payload.apply(enable, select + 1));
        } else if (previous.consumeClick()) {
            // From select 0 this sends -1, because no bound is applied on this side.
            ClientPlayNetworking.send(payload.apply(enable, select - 1));
        }
    }
}

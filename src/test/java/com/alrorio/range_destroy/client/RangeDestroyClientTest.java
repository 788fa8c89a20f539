/*
 * Builds a Minecraft client around a ServerPlayer, then clicks registered key bindings, found by
 * id, and ticks the client once per click so each press is handled before the next. On three ores,
 * the key sequence first toggles on at a. Previous then wraps from a to c, next wraps from c to a
 * and moves on to b, and the final toggle turns the mode off while b stays selected.
 */
package com.alrorio.range_destroy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrorio.range_destroy.RangeDestroy;
import com.alrorio.range_destroy.TestHost;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Key presses on the client switch the player's modes on the server.
 */
class RangeDestroyClientTest {
    @Test
    void keysToggleAndCycleEntriesWithWrapAround() throws Exception {
        MinecraftServer server = TestHost.start("{\"trees\": [{}], \"grounds\": [{}], \"ores\": [{\"name\": \"a\"}, {\"name\": \"b\"}, {\"name\": \"c\"}]}", true);
        ServerPlayer player = TestHost.player(server, "Alex", 0);
        Minecraft client = new Minecraft(player, 854, 480);
        // The player is placed only after the client wraps it, so even the join's status payloads
        // go to the client; that is why receivedPayloads is empty at the end.
        server.getPlayerList().placeNewPlayer(player);

        for (String key : List.of("ore_toggle", "ore_previous", "ore_next", "ore_next", "ore_toggle")) {
            KeyBindingHelper.find(RangeDestroy.getKeyBindId(key)).click();
            client.tick();
        }

        assertEquals(List.of(
                "RangeDestroy: ore a ON",
                "RangeDestroy: ore c ON",
                "RangeDestroy: ore a ON",
                "RangeDestroy: ore b ON",
                "RangeDestroy: ore b OFF"), TestHost.texts(player));
        assertEquals(1, RangeDestroy.config.oreSelect.get(TestHost.uuid("Alex")));
        assertFalse(RangeDestroy.config.oreEnable.get(TestHost.uuid("Alex")));
        // Every status went to the client rather than being kept on the player.
        assertTrue(player.receivedPayloads.isEmpty());
    }
}

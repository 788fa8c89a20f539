/*
 * Checks what starting the mod does with its config file. TestHost.start writes the given text (or
 * none), launches the loader and builds a server. The tests then read RangeDestroy.config, the
 * rewritten file, the console output of a /range.destroy query and a round trip of payloads
 * through the registered codecs.
 */
package com.alrorio.range_destroy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * The loader calls RangeDestroy.onInitialize through fabric.mod.json.
 */
class RangeDestroyStartTest {
    @Test
    void noConfigFileWritesDefaultsAndRegistersCommandAndPayloads() throws Exception {
        MinecraftServer server = TestHost.start(null, false);

        String saved = TestHost.configText();
        assertTrue(saved.contains("\"name\": \"default\""), saved);
        assertTrue(saved.contains("\"oak_log\""), saved);

        // Naming a setting with no value prints its current value to the console; here that is the
        // default permission level, 2.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/range.destroy commandPermission");
        assertEquals(List.of("commandPermission: 2"), server.consoleMessages.stream().map(Component::getString).toList());

        ServerNetwork.S2C_OreStatusPayload sent = new ServerNetwork.S2C_OreStatusPayload(true, 3);
        // transmit runs the payload through its registered codec, so equality with the original
        // shows both record fields survive the encode and the decode.
        assertEquals(sent, PayloadTypeRegistry.clientboundPlay().transmit(sent));
        ServerNetwork.C2S_TreeStatusPayload request = new ServerNetwork.C2S_TreeStatusPayload(false, 1);
        assertEquals(request, PayloadTypeRegistry.serverboundPlay().transmit(request));
    }

    @Test
    void unnamedEntriesAreNamedByPosition() throws Exception {
        // Missing or empty names become "id" plus the entry's index in its own list, so trees and
        // ores each count from 0, and the non-empty names oak and vein are kept.
        TestHost.start("{\"trees\": [{}, {\"name\": \"\"}, {\"name\": \"oak\"}], \"grounds\": [{}], \"ores\": [{\"name\": \"vein\"}, {}]}", false);

        assertEquals(List.of("id0", "id1", "oak"), RangeDestroy.config.trees.stream().map(tree -> tree.name).toList());
        assertEquals("id0", RangeDestroy.config.grounds.get(0).name);
        assertEquals(List.of("vein", "id1"), RangeDestroy.config.ores.stream().map(ore -> ore.name).toList());
    }

    @Test
    void malformedFileStartsOnDefaults() throws Exception {
        MinecraftServer server = TestHost.start("{ \"trees\": [ {", false);

        assertEquals("default", RangeDestroy.config.trees.get(0).name);
        assertEquals(1, RangeDestroy.config.grounds.size());
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/range.destroy singleBreakSound");
        assertEquals("singleBreakSound: false", server.consoleMessages.get(0).getString());

        // Joining and leaving leave the user's file as it was.
        server.getPlayerList().remove(TestHost.join(server, "Alex", 0));
        // A file that failed to parse is left untouched even by a leave, which is when
        // JoinLeaveTest shows a save happening.
        assertEquals("{ \"trees\": [ {", TestHost.configText());
    }
}

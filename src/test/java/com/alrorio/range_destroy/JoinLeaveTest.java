/*
 * Each test launches the mod over a prepared config file with TestHost and has a player join
 * through placeNewPlayer. It then reads RangeDestroy.config, the saved file text and what the
 * player received. Together the tests pin down the join defaults, the three status payloads in
 * tree, ground, ore order, the reset of an out-of-range selection, and saving on leave.
 */
package com.alrorio.range_destroy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player joins and leaves through the PlayerList.
 */
class JoinLeaveTest {
    @Test
    void newPlayerStartsOffAtEntryZeroIsSavedAndGetsThreeStatusPackets() throws Exception {
        MinecraftServer server = TestHost.start(null, false);
        ServerPlayer player = TestHost.join(server, "Alex", 0);
        String uuid = TestHost.uuid("Alex");

        assertFalse(RangeDestroy.config.treeEnable.get(uuid));
        assertFalse(RangeDestroy.config.groundEnable.get(uuid));
        assertFalse(RangeDestroy.config.oreEnable.get(uuid));
        assertEquals(0, RangeDestroy.config.oreSelect.get(uuid));
        // configText reads the file back from disk, so this shows the join already wrote the new
        // player's uuid to the file and not only to memory.
        assertTrue(TestHost.configText().contains(uuid));
        assertEquals(List.of(
                new ServerNetwork.S2C_TreeStatusPayload(false, 0),
                new ServerNetwork.S2C_GroundStatusPayload(false, 0),
                new ServerNetwork.S2C_OreStatusPayload(false, 0)), player.receivedPayloads);
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void returningPlayerWithModeOnIsToldAndAnEntryPastTheEndIsReset() throws Exception {
        String uuid = TestHost.uuid("Alex");
        // treeSelect 5 points past the two tree entries. The join is expected to bring it back to
        // 0, so the ON message names the first entry, oak, and the status carries index 0.
        MinecraftServer server = TestHost.start("{\"trees\": [{\"name\": \"oak\"}, {\"name\": \"birch\"}], \"grounds\": [{}], \"ores\": [{}],"
                + " \"treeEnable\": {\"" + uuid + "\": true}, \"treeSelect\": {\"" + uuid + "\": 5},"
                + " \"oreEnable\": {\"" + uuid + "\": false}, \"oreSelect\": {\"" + uuid + "\": 0}}", false);
        ServerPlayer player = TestHost.join(server, "Alex", 0);

        assertEquals(List.of("RangeDestroy: tree oak ON"), TestHost.texts(player));
        assertEquals(0, RangeDestroy.config.treeSelect.get(uuid));
        assertEquals(new ServerNetwork.S2C_TreeStatusPayload(true, 0), player.receivedPayloads.get(0));

        // With no tree entry at all, the join still sends all three statuses.
        server = TestHost.start("{\"trees\": [], \"grounds\": [{}], \"ores\": [{}], \"treeEnable\": {\"" + uuid + "\": true}}", false);
        player = TestHost.join(server, "Alex", 0);
        assertEquals(3, player.receivedPayloads.size());
    }

    @Test
    void leavingSavesTheModesChangedOverTheNetwork() throws Exception {
        MinecraftServer server = TestHost.start(null, false);
        ServerPlayer player = TestHost.join(server, "Alex", 0);
        // The expected text follows the file's layout, with a newline and four spaces before the
        // uuid key, so a change in how the file is indented breaks this match.
        String saved = "\"oreEnable\": {\n    \"" + TestHost.uuid("Alex") + "\": true";
        TestHost.sendFromClient(player, new ServerNetwork.C2S_OreStatusPayload(true, 0));
        // The client's change has reached the server, but the file does not hold it yet; only the
        // remove below writes it out.
        assertFalse(TestHost.configText().contains(saved));

        server.getPlayerList().remove(player);

        assertTrue(TestHost.configText().contains(saved), TestHost.configText());
    }
}

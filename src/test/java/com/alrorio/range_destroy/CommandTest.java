/*
 * Runs /range.destroy through the server's command dispatcher as two players, an operator at level
 * 4 and a guest at level 0. Each test checks the chat replies, the in-memory config and the saved
 * JSON. Every test starts a fresh host from a config with trees a, b and c, one unnamed ground and
 * one ore named vein. Both players have trees on, with the operator on entry 1 and the guest on
 * entry 2. Reads report the caller's own selected entry, and changes apply to the selected entry,
 * reach the other player too and are written to the file.
 */
package com.alrorio.range_destroy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * /range.destroy typed by players, an operator (level 4) and a guest (level 0).
 */
class CommandTest {
    private MinecraftServer server;
    private ServerPlayer op;
    private ServerPlayer guest;

    /**
     * The uuids are known before the players join, so the JSON can seed their tree maps.
     * treeSelections later calls TestHost.uuid again to read those maps by the same strings.
     */
    @BeforeEach
    void start() throws Exception {
        String op = TestHost.uuid("Op");
        String guest = TestHost.uuid("Guest");
        server = TestHost.start("{\"trees\": [{\"name\": \"a\"}, {\"name\": \"b\"}, {\"name\": \"c\"}], \"grounds\": [{}], \"ores\": [{\"name\": \"vein\"}],"
                + " \"treeEnable\": {\"" + op + "\": true, \"" + guest + "\": true},"
                + " \"treeSelect\": {\"" + op + "\": 1, \"" + guest + "\": 2}}", false);
        this.op = TestHost.join(server, "Op", 4);
        this.guest = TestHost.join(server, "Guest", 0);
        // Anything received during start-up and joining is dropped, so each test sees only the
        // replies to its own commands.
        this.op.messages.clear();
        this.guest.messages.clear();
    }

    /**
     * Clears first, so the returned list holds only what this one command sent that player.
     */
    private List<String> type(ServerPlayer player, String command) {
        player.messages.clear();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return TestHost.texts(player);
    }

    /**
     * Order is operator, then guest.
     */
    private List<Integer> treeSelections() {
        return List.of(RangeDestroy.config.treeSelect.get(TestHost.uuid("Op")), RangeDestroy.config.treeSelect.get(TestHost.uuid("Guest")));
    }

    @Test
    void showAndSetEachKindOfSettingForTheSelectedEntry() throws Exception {
        // Each reader sees their own selection: the guest is on 2 (c) and the operator on 1 (b).
        // The unnamed ground shows as id0, and mode 2 shows with its name.
        assertEquals(List.of("tree[c]. leavesRange: 5"), type(guest, "/range.destroy tree leavesRange"));
        assertEquals(List.of("tree[b]. leavesRange: 5"), type(op, "/range.destroy tree leavesRange"));
        assertEquals(List.of("ground[id0]. toolDamage: 2 (damage and stop)"), type(op, "/range.destroy ground toolDamage"));

        // Clearing the guest's messages here leaves only the broadcast of the operator's change,
        // which carries the RangeDestroy: prefix.
        guest.messages.clear();
        assertEquals(List.of("RangeDestroy: tree[b]. leavesRange: 7"), type(op, "/range.destroy tree leavesRange 7"));
        assertEquals(List.of("RangeDestroy: tree[b]. leavesRange: 7"), TestHost.texts(guest));
        assertEquals(7, RangeDestroy.config.trees.get(1).leavesRange);
        assertEquals(List.of("RangeDestroy: ground[id0]. connectOnly: false"), type(op, "/range.destroy ground connectOnly false"));
        assertFalse(RangeDestroy.config.grounds.get(0).connectOnly);
        assertEquals(List.of("RangeDestroy: ore[vein]. toolDamageMode: 0"), type(op, "/range.destroy ore toolDamageMode 0"));
        // Quoting lets a name contain a space.
        assertEquals(List.of("RangeDestroy: ore[vein]. name: deep vein"), type(op, "/range.destroy ore name \"deep vein\""));

        assertEquals("deep vein", RangeDestroy.config.ores.get(0).name);
        // The file text is checked as well, so each change must reach disk and not just memory.
        String saved = TestHost.configText();
        assertTrue(saved.contains("\"leavesRange\": 7") && saved.contains("\"connectOnly\": false")
                && saved.contains("\"toolDamageMode\": 0") && saved.contains("\"name\": \"deep vein\""), saved);
    }

    @Test
    void addInsertAndDeleteShiftPlayersSelections() throws Exception {
        // add appends an entry named newConfig at the end of the list.
        assertEquals(List.of("RangeDestroy: ground newConfig is added."), type(op, "/range.destroy ground add"));
        assertEquals(2, RangeDestroy.config.grounds.size());

        // Inserting at 1 puts newConfig before b, and each selection at or past 1 moves up:
        // operator 1 to 2, guest 2 to 3.
        type(op, "/range.destroy tree insert 1");
        assertEquals(List.of("a", "newConfig", "b", "c"), RangeDestroy.config.trees.stream().map(tree -> tree.name).toList());
        assertEquals(List.of(2, 3), treeSelections());

        // The op's entry goes: the op falls back to entry 0, off, and reads it on the action bar.
        assertEquals(List.of("RangeDestroy: tree b is deleted.", "RangeDestroy: tree a OFF"), type(op, "/range.destroy tree delete b"));
        assertTrue(op.messages.get(1).overlay());
        // Deleting b, now at index 2, drops the operator from 2 to 0, while the guest steps from 3
        // to 2 and stays on c.
        assertEquals(List.of(0, 2), treeSelections());
        // Only the player whose entry was deleted is switched off; the guest keeps true.
        assertFalse(RangeDestroy.config.treeEnable.get(TestHost.uuid("Op")));
        assertTrue(RangeDestroy.config.treeEnable.get(TestHost.uuid("Guest")));

        // Insert by name goes before the named entry: c sits at 2, so the new entry lands at 2 and
        // the guest moves from 2 to 3.
        type(op, "/range.destroy tree insert c");
        assertEquals(List.of("a", "newConfig", "newConfig", "c"), RangeDestroy.config.trees.stream().map(tree -> tree.name).toList());
        assertEquals(List.of(0, 3), treeSelections());
        // Deleting index 1 brings the guest from 3 back to 2, and the saved file shows 2.
        type(op, "/range.destroy tree delete 1");
        assertEquals(List.of(0, 2), treeSelections());
        assertTrue(TestHost.configText().contains("\"" + TestHost.uuid("Guest") + "\": 2"));

        // The bounds differ with three entries: insert accepts 0..size (0-3), while delete accepts
        // 0..size-1 (0-2).
        assertEquals(List.of("RangeDestroy: range out. range is 0-3"), type(op, "/range.destroy tree insert 4"));
        assertEquals(List.of("RangeDestroy: range out. range is 0-2"), type(op, "/range.destroy tree delete 3"));
        assertEquals(List.of("RangeDestroy: not found name"), type(op, "/range.destroy tree delete oak"));
        // The only ore cannot be removed by index or by name, since its list would be left empty.
        assertEquals(List.of("RangeDestroy: cannot be deleted because the setting will be lost."), type(op, "/range.destroy ore delete 0"));
        assertEquals(List.of("RangeDestroy: cannot be deleted because the setting will be lost."), type(op, "/range.destroy ore delete vein"));
        assertEquals(1, RangeDestroy.config.ores.size());
    }

    @Test
    void namesMustBeNonBlankNotStartWithADigitAndBeUnique() {
        // Each rejected name leaves c unchanged, and the reply is coloured red.
        assertEquals(List.of("RangeDestroy: no name"), type(op, "/range.destroy tree name \" \""));
        assertEquals(List.of("RangeDestroy: first character cannot be a number."), type(op, "/range.destroy tree name 2nd"));
        assertEquals(List.of("RangeDestroy: this name already exists"), type(op, "/range.destroy tree name a"));
        assertEquals("c", RangeDestroy.config.trees.get(2).name);
        assertEquals(ChatFormatting.RED, op.messages.get(0).text().getStyle().color());
    }

    @Test
    void outOfRangeValuesAndPlayersBelowThePermissionAreRefused() {
        // The argument type caps leavesRange at 32 before the command body runs, so this is the
        // Brigadier parser's own message.
        assertEquals(List.of("Integer must not be more than 32, found 40"), type(op, "/range.destroy tree leavesRange 40"));
        // Setters and add are hidden from the guest, who gets the dispatcher's unknown-command
        // reply. Even reading invalidCreative is hidden at level 0, while reading leavesRange is
        // allowed.
        assertEquals(List.of("Unknown or incomplete command"), type(guest, "/range.destroy tree leavesRange 7"));
        assertEquals(List.of("Unknown or incomplete command"), type(guest, "/range.destroy tree invalidCreative"));
        assertEquals(List.of("Unknown or incomplete command"), type(guest, "/range.destroy tree add"));
        assertEquals(5, RangeDestroy.config.trees.get(2).leavesRange);
        assertEquals(3, RangeDestroy.config.trees.size());

        // Dropping commandPermission to 0 opens the setters to the guest, whose change goes to
        // their own entry c.
        type(op, "/range.destroy commandPermission 0");
        assertEquals(List.of("RangeDestroy: tree[c]. leavesRange: 7"), type(guest, "/range.destroy tree leavesRange 7"));
    }

    @Test
    void globalSettingsAndReload() throws Exception {
        // Global settings reply without the RangeDestroy: prefix that entry changes carry.
        assertEquals(List.of("commandPermission: 2"), type(op, "/range.destroy commandPermission"));
        assertEquals(List.of("commandPermission: 3"), type(op, "/range.destroy commandPermission 3"));
        assertEquals(List.of("commandPermission: 3"), TestHost.texts(guest));
        assertTrue(TestHost.configText().contains("\"commandPermission\": 3"));
        // At level 3 the guest can no longer even read commandPermission.
        assertEquals(List.of("Unknown or incomplete command"), type(guest, "/range.destroy commandPermission"));

        assertEquals(List.of("singleBreakSound: false"), type(guest, "/range.destroy singleBreakSound"));
        assertEquals(List.of("singleBreakSound: true"), type(op, "/range.destroy singleBreakSound true"));
        assertTrue(TestHost.configText().contains("\"singleBreakSound\": true"));

        guest.messages.clear();
        // After the reload the guest gets one line per mode reporting entry 0 and OFF, and both
        // selections reset to 0. singleBreakSound stays true because it had already been written
        // to the file.
        type(op, "/range.destroy reloadConfig");
        assertEquals(List.of("reloaded config", "RangeDestroy: tree a OFF", "RangeDestroy: ground id0 OFF", "RangeDestroy: ore vein OFF"), TestHost.texts(guest));
        assertEquals(List.of(0, 0), treeSelections());
        assertFalse(RangeDestroy.config.treeEnable.get(TestHost.uuid("Guest")));
        assertTrue(RangeDestroy.config.singleBreakSound);
    }
}

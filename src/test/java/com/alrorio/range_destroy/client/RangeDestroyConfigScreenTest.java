/*
 * Drives RangeDestroyConfigScreen the way a user would. open starts a server and client, sets a
 * parent screen and clicks the open_config key. The helpers find widgets by their shown text,
 * click them at their centre and type into the field that shares a label's row. Every helper reads
 * client.screen.children() at the moment it is called, so widgets are looked up again after each
 * click, scroll or tab change rather than held. The tests then check widget texts,
 * RangeDestroy.config and the file.
 */
package com.alrorio.range_destroy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrorio.range_destroy.RangeDestroy;
import com.alrorio.range_destroy.TestHost;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The config screen, opened with its key over a parent screen and used with the mouse.
 */
class RangeDestroyConfigScreenTest {
    /**
     * Set by open; every helper reads client.screen through it, so each test must call open first.
     */
    private Minecraft client;
    /**
     * An empty anonymous screen, kept so tests can use assertSame to check that Done returns to
     * exactly this instance.
     */
    private final Screen parent = new Screen(Component.literal("parent")) {};

    private void open(int windowHeight, String config) throws Exception {
        MinecraftServer server = TestHost.start(config, true);
        ServerPlayer player = TestHost.player(server, "Alex", 0);
        // The window height sets how many rows fit; the scrolling test opens at 240, so the lower
        // Ore rows start out of view.
        client = new Minecraft(player, 854, windowHeight);
        server.getPlayerList().placeNewPlayer(player);
        client.gui.setScreen(parent);
        KeyBindingHelper.find(RangeDestroy.getKeyBindId("open_config")).click();
        // The key click is acted on during tick, so the screen is checked only after it.
        client.tick();
        assertInstanceOf(RangeDestroyConfigScreen.class, client.screen);
    }

    private List<String> texts() {
        // The message text of every child, in child order; it serves both as assertion input and
        // as the failure message.
        return client.screen.children().stream().map(widget -> widget.getMessage().getString()).toList();
    }

    /**
     * The first widget showing the text; a tab also as "[text]", as it reads when open.
     */
    private AbstractWidget widget(String text) {
        // Both forms are tried because the selected tab shows its name in brackets, as in "[Tree]"
        // after pressing Tree. findFirst means a text that appears twice resolves to the earlier
        // child.
        return client.screen.children().stream().filter(widget -> List.of(text, "[" + text + "]").contains(widget.getMessage().getString())).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + texts()));
    }

    private void click(AbstractWidget widget, int button) {
        // Clicks the widget's centre; for example, a widget at x 100 with width 50 is hit at x
        // 125.0.
        client.screen.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, button), false);
    }

    private void press(String text) {
        click(widget(text), 0);
    }

    /**
     * The widgets in the row of the label: its field or its buttons.
     */
    private List<AbstractWidget> row(String label) {
        // Rows are matched by exact y, so a label and its controls must share the same top edge.
        // Leaving out StringWidget labels keeps the field and buttons in child order, which the
        // tests index into with get(0) and get(2).
        int y = widget(label).getY();
        return client.screen.children().stream().filter(widget -> widget.getY() == y && !(widget instanceof StringWidget)).toList();
    }

    private EditBox field(String label) {
        // Returns the first EditBox in the row; a row made only of buttons makes orElseThrow throw
        // NoSuchElementException.
        return (EditBox) row(label).stream().filter(widget -> widget instanceof EditBox).findFirst().orElseThrow();
    }

    private void type(String label, String text) {
        EditBox field = field(label);
        // The field is clicked first to focus it, as a user would before typing.
        click(field, 0);
        field.setCursorPosition(field.getValue().length());
        // With the cursor at the end and the highlight at 0, the whole value is selected, so
        // insertText replaces it instead of appending; typing "40" over the default "5" gives
        // "40", not "540".
        field.setHighlightPos(0);
        field.insertText(text);
    }

    @Test
    void everyPageShowsItsLabelsFromTheLangFile() throws Exception {
        open(480, null);
        for (String page : List.of("Global", "Tree", "Ground", "Ore")) {
            press(page);
            // Once selected, the page's own tab is expected to show its name in brackets.
            assertTrue(texts().contains("[" + page + "]"), texts().toString());
            for (String text : texts()) {
                // A raw translation key or an unfilled % placeholder in any text would mean a
                // label was not resolved from the lang file.
                assertFalse(text.contains("config.range_destroy") || text.contains("%"), text);
            }
        }
        assertTrue(texts().containsAll(List.of("RangeDestroy Config", "Ore 1 / 1", "Tool damage", "Damage and stop", "Let the tool break", "OFF")), texts().toString());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, 0, 0, 0);
        // Only the first recorded fill is checked, so a change in the order of drawing would fail
        // this even if the same colour were still drawn.
        assertEquals(0x80000000, graphics.fills.get(0).color());
    }

    @Test
    void doneSavesValidValuesAndBadValuesKeepTheScreenOpen() throws Exception {
        open(480, null);
        press("Tree");
        // get(0) is the row's first non-label widget, here its toggle button.
        click(row("Break logs below").get(0), 0);
        assertTrue(texts().contains("Break logs below: ON"), texts().toString());
        type("Leaves range (0-32)", "40");
        press("Done");
        // A value outside 0-32 keeps the config screen open instead of returning to the parent.
        assertInstanceOf(RangeDestroyConfigScreen.class, client.screen);
        // The error takes the place of the status line.
        assertTrue(texts().contains("Error: leavesRange must be 0-32.") && !texts().contains("Break logs below: ON"), texts().toString());

        type("Leaves range (0-32)", "12");
        // A name made only of a space is rejected as empty. The leaves range was fixed first, so
        // this is the only error left.
        type("Name", " ");
        press("Done");
        // Only the latest error shows.
        assertEquals(List.of("Error: name must not be empty."), texts().stream().filter(text -> text.startsWith("Error:")).toList());

        type("Name", "oak");
        press("Done");
        // Done returns to the parent only once every field is valid, and it is then that the
        // values reach both the config and the file.
        assertSame(parent, client.screen);
        assertEquals(12, RangeDestroy.config.trees.get(0).leavesRange);
        assertTrue(TestHost.configText().contains("\"leavesRange\": 12") && TestHost.configText().contains("\"name\": \"oak\""));
    }

    @Test
    void toggleRowsSaveAtOnceAndStepButtonsStayInRange() throws Exception {
        open(480, null);
        press("Ground");
        // Toggle and mode buttons write to RangeDestroy.config and the file at once, without Done.
        click(row("Collect drops").get(0), 0);
        assertTrue(RangeDestroy.config.grounds.get(0).autoCollect);
        assertTrue(texts().contains("Collect drops: ON"), texts().toString());
        click(row("Tool damage").get(0), 0);
        assertEquals(0, RangeDestroy.config.grounds.get(0).toolDamageMode);
        assertTrue(row("Tool damage").get(0).getMessage().getString().equals("Keep (no wear)"));
        assertTrue(TestHost.configText().contains("\"autoCollect\": true") && TestHost.configText().contains("\"toolDamageMode\": 0"));

        for (int i = 0; i < 3; i++) {
            // The value ends at 0 after three decrements, the bottom of the row's 0-16 range.
            click(row("Left (0-16)").get(0), 0);
        }
        assertEquals("0", field("Left (0-16)").getValue());
        press("Global");
        for (int i = 0; i < 3; i++) {
            // get(2) is the row's third widget, the increase step. Starting from the default 2,
            // three presses would reach 5, but the value stops at the top of the range, 4.
            click(row("Command permission level (0-4)").get(2), 0);
        }
        assertEquals("4", field("Command permission level (0-4)").getValue());
        press("Done");
        // Pressing Done turns the field's "4" into the saved commandPermission.
        assertEquals(4, RangeDestroy.config.commandPermission);
    }

    @Test
    void entriesAreBrowsedAddedAndDeleted() throws Exception {
        String alex = TestHost.uuid("Alex");
        open(480, "{\"trees\": [{\"name\": \"a\"}, {\"name\": \"b\"}], \"grounds\": [{}], \"ores\": [{}],"
                + " \"treeEnable\": {\"" + alex + "\": true}, \"treeSelect\": {\"" + alex + "\": 1}}");
        press("Tree");
        press(">");
        assertEquals("b", field("Name").getValue());
        // A second > on the last entry leaves the view at "Tree 2 / 2", so browsing here does not
        // wrap, unlike the client's ore keys.
        press(">");
        assertTrue(texts().contains("Tree 2 / 2"));
        press("<");
        assertEquals("a", field("Name").getValue());

        press("Add");
        // Add appends an entry named newConfig and shows it at once as entry 3 of 3.
        assertTrue(texts().containsAll(List.of("Tree 3 / 3", "Entry added")), texts().toString());
        assertEquals("newConfig", field("Name").getValue());
        press("<");
        // This deletes b, the entry Alex had selected and enabled, so Alex's selection goes back
        // to 0 and the tree mode is switched off.
        press("Delete");
        assertEquals(List.of("a", "newConfig"), RangeDestroy.config.trees.stream().map(tree -> tree.name).toList());
        assertEquals(0, RangeDestroy.config.treeSelect.get(alex));
        assertFalse(RangeDestroy.config.treeEnable.get(alex));
        assertTrue(texts().contains("Entry deleted"));

        press("Ore");
        // Ore has only one entry, so Delete refuses and shows the message instead of removing it.
        press("Delete");
        assertEquals(1, RangeDestroy.config.ores.size());
        assertTrue(texts().contains("The last Ore entry cannot be deleted"), texts().toString());
    }

    @Test
    void arrowsAndWheelScrollRightDragSelectsAndReloadDropsEditsOrKeepsTheConfigOnABrokenFile() throws Exception {
        // At height 240 the Ore page has more rows than fit on screen.
        open(240, null);
        press("Ore");
        assertFalse(texts().contains("Let the tool break"));
        // After one press of ↓, the bottom row is in view, Name has left the top and ↓ is
        // disabled, so scrolling stops at the end.
        press("↓");
        assertTrue(texts().contains("Let the tool break"), texts().toString());
        assertFalse(texts().contains("Name"));
        assertFalse(((Button) widget("↓")).active);

        press("Tree");
        // A wheel delta of -1 scrolls down and +1 scrolls back up; two notches down push Break
        // logs below off the top.
        client.screen.mouseScrolled(400, 150, 0, -1);
        client.screen.mouseScrolled(400, 150, 0, -1);
        assertTrue(texts().contains("Off in creative"));
        assertFalse(texts().contains("Break logs below"));
        client.screen.mouseScrolled(400, 150, 0, 1);
        assertTrue(texts().contains("Break logs below"));

        press("↑");
        EditBox name = field("Name");
        name.setValue("abcdef");
        int left = name.getX() + 4;
        // name.getX() + 4 is taken as where the text starts. A right-button press at +6, a drag to
        // +24 and a release are expected to select "bcd", so a right-drag selects text too.
        client.screen.mouseClicked(new MouseButtonEvent(left + 6, name.getY() + 5, 1), false);
        client.screen.mouseDragged(new MouseButtonEvent(left + 24, name.getY() + 5, 1), 18, 0);
        client.screen.mouseReleased(new MouseButtonEvent(left + 24, name.getY() + 5, 1));
        assertEquals("bcd", name.getHighlighted());

        type("Leaves range (0-32)", "9");
        press("Reload");
        // Reload discards the unsaved 9 and rereads the file, which this test never saved to, so
        // the default leaves range 5 and the name "default" come back.
        assertEquals(5, RangeDestroy.config.trees.get(0).leavesRange);
        assertEquals("default", field("Name").getValue());
        assertTrue(texts().contains("Reloaded from the file"));

        // Kept so the test can show that a failed reload leaves the same config object in place
        // rather than a partly read one.
        Object config = RangeDestroy.config;
        // Written straight to the file, bypassing start, so the running config stays as it is
        // until Reload.
        Files.writeString(TestHost.CONFIG_FILE, "{ broken");
        press("Reload");
        assertTrue(texts().stream().anyMatch(text -> text.startsWith("Reload failed: ")) && !texts().contains("Reloaded from the file"), texts().toString());
        assertSame(config, RangeDestroy.config);
        // Done still returns to the parent after a failed reload.
        press("Done");
        assertSame(parent, client.screen);
    }
}

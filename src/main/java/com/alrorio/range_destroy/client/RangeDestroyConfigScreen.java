/*
 * Edits the shared RangeDestroy.config on four pages: global settings, plus one entry at a time
 * from the tree, ground and ore lists. Each init builds its rows through nextRow, which applies a
 * scroll window; rows outside the window get no widgets and no applier. Text rows register an
 * Applier that checks the field and writes it into the config. Every navigation action first runs
 * all appliers through applyAndSave, then replaces this screen with a fresh instance that carries
 * the page, entry index, status text and scroll offset. The static last* fields keep the location
 * between openings.
 */
package com.alrorio.range_destroy.client;

import com.alrorio.range_destroy.RangeDestroy;
import com.alrorio.range_destroy.config.ConfigManager;
import com.alrorio.range_destroy.config.ModConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class RangeDestroyConfigScreen extends Screen {
    /**
     * Chooses which rows init builds; on TREE, GROUND and ORE, the index selects one entry of the
     * matching config list.
     */
    private enum Page {
        GLOBAL,
        TREE,
        GROUND,
        ORE
    }

    /**
     * Indexed by the normalized tool damage mode; the array length of 3 sets the cycle in
     * getNextToolDamageMode.
     */
    private static final String[] TOOL_DAMAGE_MODE_KEYS = {
            "config.range_destroy.tool_damage_mode.once",
            "config.range_destroy.tool_damage_mode.per_block_no_stop",
            "config.range_destroy.tool_damage_mode.per_block_stop_if_low"
    };
    /**
     * The list header sits on its own line above the scrolling rows and never scrolls.
     */
    private static final int HEADER_Y = 58;
    /**
     * Visible row n is drawn at CONTENT_TOP + n * ROW_HEIGHT, so the third visible row sits at 86
     * + 2 * 22 = 130.
     */
    private static final int CONTENT_TOP = 86;
    private static final int ROW_HEIGHT = 22;
    /**
     * Static and shared by every instance; written only by rememberCurrentLocation and read only
     * by the public constructor, so reopening the screen returns to the same page, entry and
     * scroll.
     */
    private static Page lastPage = Page.GLOBAL;
    private static int lastIndex = 0;
    private static int lastScrollOffset = 0;

    private final Screen parent;
    private final Page page;
    /**
     * May be out of range, such as -1 from "<" on the first entry; clampIndex pins it whenever it
     * is used.
     */
    private final int index;
    /**
     * Kept apart from status so that each call to init starts again from the message given to the
     * constructor.
     */
    private final Component initialStatus;
    private final int scrollOffset;
    /**
     * Holds one applier for each visible text row. Toggle rows have none because they write and
     * save at once.
     */
    private final List<Applier> appliers = new ArrayList<>();
    /**
     * Read by mouseClicked to collapse the selection in fields that were not clicked.
     */
    private final List<EditBox> textFields = new ArrayList<>();
    /**
     * Counts every row in build order, hidden ones included; init resets it, and the final count
     * must equal getRowCount.
     */
    private int rowIndex;
    private Component status;
    /**
     * The label that showStatus removes and replaces, so only one status line is on screen at a
     * time.
     */
    private StringWidget statusLabel;

    /**
     * Entry point from outside; it restores the page, entry and scroll saved by the last close.
     */
    public RangeDestroyConfigScreen(Screen parent) {
        this(parent, lastPage, lastIndex, Component.empty(), lastScrollOffset);
    }

    /**
     * Used when switching page or entry; the scroll starts again at 0.
     */
    private RangeDestroyConfigScreen(Screen parent, Page page, int index, Component status) {
        this(parent, page, index, status, 0);
    }

    private RangeDestroyConfigScreen(Screen parent, Page page, int index, Component status, int scrollOffset) {
        super(Component.translatable("config.range_destroy.title"));
        this.parent = parent;
        this.page = page;
        this.index = index;
        this.initialStatus = status;
        this.status = status;
        // Only the lower bound can be applied here. The upper bound depends on the screen height,
        // so getEffectiveScrollOffset applies it later.
        this.scrollOffset = Math.max(0, scrollOffset);
    }

    @Override
    protected void init() {
        // Runs first so that every list has at least one entry before the page builders call
        // get(safeIndex).
        ensureConfig();
        this.status = initialStatus;
        // Cleared because init can run again on the same instance. Otherwise stale appliers would
        // read removed fields, and rowIndex would start past zero and hide every row.
        appliers.clear();
        textFields.clear();
        rowIndex = 0;

        int center = width / 2;
        // Centres the title in a 200-pixel band around the middle of the screen.
        addCenteredLabel(this.title, center - 100, 4, 200);

        // Four 100-wide tabs placed 110 pixels apart, from center - 220 to center + 110.
        addTabButton(Page.GLOBAL, center - 220, 26);
        addTabButton(Page.TREE, center - 110, 26);
        addTabButton(Page.GROUND, center, 26);
        addTabButton(Page.ORE, center + 110, 26);

        // Each builder must add exactly getRowCount rows: 2 for GLOBAL, 9 for TREE, 15 for GROUND
        // and 6 for ORE. Otherwise the scroll limits no longer match the content.
        switch (page) {
            case GLOBAL -> initGlobalPage(center);
            case TREE -> initTreePage(center, clampIndex(RangeDestroy.config.trees));
            case GROUND -> initGroundPage(center, clampIndex(RangeDestroy.config.grounds));
            case ORE -> initOrePage(center, clampIndex(RangeDestroy.config.ores));
            default -> {
            }
        }

        // Drawn only when the text is not empty; getVisibleRows leaves a 54-pixel bottom margin
        // instead of 34 in that case.
        if (hasStatus()) {
            showStatus(status);
        }
        // Reload reads the file without running the appliers, so any unsaved text in the fields is
        // dropped.
        addRenderableWidget(Button.builder(
                Component.translatable("config.range_destroy.button.reload"),
                button -> reloadAndStay()).bounds(width - 110, 4, 100, 20).build());

        addRenderableWidget(Button.builder(
                Component.translatable("config.range_destroy.button.done"),
                button -> closeAfterSave()).bounds(center - 50, height - 28, 100, 20).build());
    }

    /**
     * The tab for the current page is shown in brackets. Clicking any tab, even the current one,
     * applies the fields and opens the target page at entry 0.
     */
    private void addTabButton(Page targetPage, int x, int y) {
        Component baseText = pageText(targetPage);
        Component text = page == targetPage
                ? Component.literal("[").append(baseText).append(Component.literal("]"))
                : baseText;
        addRenderableWidget(Button.builder(text, button -> open(targetPage, 0)).bounds(x, y, 100, 20).build());
    }

    /**
     * The global page has two rows and no list header; the toggle passes its own translation keys
     * instead of on/off.
     */
    private void initGlobalPage(int center) {
        addInfo(center, Component.translatable("config.range_destroy.info.global_settings"));

        addIntRow("commandPermission", RangeDestroy.config.commandPermission, 0, 4,
                value -> RangeDestroy.config.commandPermission = value);
        addBoolRow("singleBreakSound", RangeDestroy.config.singleBreakSound,
                value -> RangeDestroy.config.singleBreakSound = value,
                "config.range_destroy.break_sounds.prevent",
                "config.range_destroy.break_sounds.allow");
    }

    /**
     * safeIndex is already clamped by init. The order of rows sets where each one scrolls, and
     * adding or removing a row means changing the TREE count in getRowCount.
     */
    private void initTreePage(int center, int safeIndex) {
        addListHeader(center, Page.TREE, safeIndex, RangeDestroy.config.trees.size());
        ModConfig.Tree tree = RangeDestroy.config.trees.get(safeIndex);

        addNameRow("name", tree.name, tree, RangeDestroy.config.trees);
        addBoolRow("destroyUnderLog", tree.destroyUnderLog, value -> tree.destroyUnderLog = value);
        addBoolRow("autoCollect", tree.autoCollect, value -> tree.autoCollect = value);
        addBoolRow("invalidCreative", tree.invalidCreative, value -> tree.invalidCreative = value);
        addIntRow("leavesRange", tree.leavesRange, 0, 32, value -> tree.leavesRange = value);
        addIntRow("keepLeavesRange", tree.keepLeavesRange, 0, 32, value -> tree.keepLeavesRange = value);
        addToolDamageModeRow("toolDamageMode", tree.toolDamageMode, value -> tree.toolDamageMode = value);
        addBoolRow("toolBreak", tree.toolBreak, value -> tree.toolBreak = value);
        addBoolRow("leavesToolDamage", tree.leavesToolDamage, value -> tree.leavesToolDamage = value);
    }

    /**
     * Builds 15 rows, the count getRowCount returns for GROUND, so this page scrolls most often.
     */
    private void initGroundPage(int center, int safeIndex) {
        addListHeader(center, Page.GROUND, safeIndex, RangeDestroy.config.grounds.size());
        ModConfig.Ground ground = RangeDestroy.config.grounds.get(safeIndex);

        addNameRow("name", ground.name, ground, RangeDestroy.config.grounds);
        addBoolRow("destroyUnder", ground.destroyUnder, value -> ground.destroyUnder = value);
        addBoolRow("autoCollect", ground.autoCollect, value -> ground.autoCollect = value);
        addBoolRow("invalidCreative", ground.invalidCreative, value -> ground.invalidCreative = value);
        addIntRow("leftRange", ground.leftRange, 0, 16, value -> ground.leftRange = value);
        addIntRow("rightRange", ground.rightRange, 0, 16, value -> ground.rightRange = value);
        addIntRow("upRange", ground.upRange, 0, 16, value -> ground.upRange = value);
        addIntRow("downRange", ground.downRange, 0, 16, value -> ground.downRange = value);
        addIntRow("frontRange", ground.frontRange, 0, 16, value -> ground.frontRange = value);
        addIntRow("backRange", ground.backRange, 0, 16, value -> ground.backRange = value);
        addBoolRow("connectOnly", ground.connectOnly, value -> ground.connectOnly = value);
        addBoolRow("sameOnly", ground.sameOnly, value -> ground.sameOnly = value);
        addBoolRow("pickaxeOverShovel", ground.pickaxeOverShovel, value -> ground.pickaxeOverShovel = value);
        addToolDamageModeRow("toolDamageMode", ground.toolDamageMode, value -> ground.toolDamageMode = value);
        addBoolRow("toolBreak", ground.toolBreak, value -> ground.toolBreak = value);
    }

    /**
     * Builds 6 rows, matching the ORE count in getRowCount.
     */
    private void initOrePage(int center, int safeIndex) {
        addListHeader(center, Page.ORE, safeIndex, RangeDestroy.config.ores.size());
        ModConfig.Ore ore = RangeDestroy.config.ores.get(safeIndex);

        addNameRow("name", ore.name, ore, RangeDestroy.config.ores);
        addBoolRow("destroyUnder", ore.destroyUnder, value -> ore.destroyUnder = value);
        addBoolRow("autoCollect", ore.autoCollect, value -> ore.autoCollect = value);
        addBoolRow("invalidCreative", ore.invalidCreative, value -> ore.invalidCreative = value);
        addToolDamageModeRow("toolDamageMode", ore.toolDamageMode, value -> ore.toolDamageMode = value);
        addBoolRow("toolBreak", ore.toolBreak, value -> ore.toolBreak = value);
    }

    /**
     * Lays out one header line: previous, a position caption, next, add, delete, and two scroll
     * buttons.
     */
    private void addListHeader(int center, Page targetPage, int safeIndex, int size) {
        int y = HEADER_Y;

        // At the first entry this passes -1; the next screen's clampIndex turns it into 0, so
        // browsing stops at the ends and does not wrap.
        addRenderableWidget(Button.builder(
                Component.literal("<"),
                button -> open(page, safeIndex - 1)).bounds(center - 210, y, 36, 20).build());

        // A button with an empty action, used as a caption; the position is 1-based, so entry 0 of
        // 3 reads as 1 of 3.
        addRenderableWidget(Button.builder(
                Component.translatable("config.range_destroy.list_header",
                        pageText(targetPage), safeIndex + 1, size),
                button -> {
                }).bounds(center - 168, y, 128, 20).build());

        addRenderableWidget(Button.builder(
                Component.literal(">"),
                button -> open(page, safeIndex + 1)).bounds(center - 34, y, 36, 20).build());

        addRenderableWidget(Button.builder(
                Component.translatable("config.range_destroy.button.add"),
                button -> addConfig()).bounds(center + 8, y, 54, 20).build());

        // Deletes the entry shown, using the clamped index and not the raw one.
        addRenderableWidget(Button.builder(
                Component.translatable("config.range_destroy.button.delete"),
                button -> deleteConfig(safeIndex)).bounds(center + 68, y, 64, 20).build());

        // The active state is fixed when the widgets are built; every scroll rebuilds the screen,
        // so it stays current.
        Button up = Button.builder(Component.literal("↑"),
                button -> scrollRows(-1)).bounds(center + 138, y, 32, 20).build();
        up.active = getEffectiveScrollOffset() > 0;
        addRenderableWidget(up);

        Button down = Button.builder(Component.literal("↓"),
                button -> scrollRows(1)).bounds(center + 174, y, 36, 20).build();
        // With 15 ground rows and 5 visible, down stays active until the offset reaches 10.
        down.active = getEffectiveScrollOffset() < getMaxScroll();
        addRenderableWidget(down);
    }

    /**
     * On the global page, fills the header line with an info text 420 pixels wide.
     */
    private void addInfo(int center, Component text) {
        addLabel(text, center - 210, HEADER_Y, 420);
    }

    /**
     * When the row is scrolled out of view, nothing is registered, so that entry's name is neither
     * checked nor changed on apply.
     */
    private void addNameRow(String label, String value, ModConfig.Base target, List<? extends ModConfig.Base> list) {
        int y = nextRow();
        if (!isVisibleRow(y)) {
            return;
        }

        int center = width / 2;
        addLabel(optionText(label), center - 210, y, 200);
        EditBox field = new SelectableEditBox(this.font, center + 10, y, 200, 20, optionText(label));
        // Limits names to 48 characters.
        field.setMaxLength(48);
        // A null name is shown empty; the applier then rejects it unless the user types a name.
        field.setValue(value == null ? "" : value);
        addEditBox(field);

        // Trims the text, then rejects an empty name, a leading digit, or a name used by another
        // entry. Entries are compared by identity, so an entry may keep its own name; with "oak"
        // and "birch" in the list, renaming birch to "oak" throws.
        appliers.add(() -> {
            String name = field.getValue().trim();
            if (name.isEmpty()) {
                throw new IllegalArgumentException(label + " must not be empty.");
            }
            if (Character.isDigit(name.charAt(0))) {
                throw new IllegalArgumentException(label + " must not start with a number.");
            }
            for (ModConfig.Base item : list) {
                if (item != target && name.equals(item.name)) {
                    throw new IllegalArgumentException(label + " is duplicated: " + name);
                }
            }
            // Written only after every check passes, so a rejected name leaves the entry
            // unchanged.
            target.name = name;
        });
    }

    /**
     * The label shows the allowed range; the 70-wide field sits between a "-" and a "+" button.
     */
    private void addIntRow(String label, int value, int min, int max, IntConsumer setter) {
        int y = nextRow();
        if (!isVisibleRow(y)) {
            return;
        }

        int center = width / 2;
        addLabel(optionRangeText(label, min, max), center - 210, y, 200);
        EditBox field = new SelectableEditBox(this.font, center + 38, y, 70, 20, optionText(label));
        // Eight characters cannot overflow an int, since 99999999 is below Integer.MAX_VALUE, so
        // parseInt only fails on non-numeric text.
        field.setMaxLength(8);
        field.setValue(Integer.toString(value));
        // The step buttons change only the text; the config is written later, when an applier
        // runs.
        addRenderableWidget(Button.builder(Component.literal("-"),
                button -> adjustIntField(field, -1, min, max, value)).bounds(center + 10, y, 24, 20).build());
        addEditBox(field);
        addRenderableWidget(Button.builder(Component.literal("+"),
                button -> adjustIntField(field, 1, min, max, value)).bounds(center + 112, y, 24, 20).build());

        // Parses the trimmed text and then checks the range; for commandPermission, " 3 " is
        // accepted as 3 and "5" fails with "must be 0-4".
        appliers.add(() -> {
            final int parsed;
            try {
                parsed = Integer.parseInt(field.getValue().trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(label + " must be an integer.");
            }
            if (parsed < min || parsed > max) {
                throw new IllegalArgumentException(label + " must be " + min + "-" + max + ".");
            }
            setter.accept(parsed);
        });
    }

    /**
     * Text that does not parse falls back to the value the row was built with. For example, "abc"
     * with fallback 3 and +1 gives 4, and leavesRange at 32 with +1 stays 32.
     */
    private void adjustIntField(EditBox field, int delta, int min, int max, int fallback) {
        int current = parseIntOrDefault(field.getValue().trim(), fallback);
        int next = clamp(current + delta, min, max);
        String text = Integer.toString(next);
        field.setValue(text);
        // Moving both cursor and highlight to the end leaves no selection after the step.
        field.setCursorPosition(text.length());
        field.setHighlightPos(text.length());
    }

    private static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Uses the standard on/off translation keys for the button text.
     */
    private void addBoolRow(String label, boolean value, BooleanSetter setter) {
        addBoolRow(label, value, setter,
                "config.range_destroy.value.on",
                "config.range_destroy.value.off");
    }

    /**
     * The button text comes from the value captured when the row was built. The screen is rebuilt
     * after every toggle, so that value matches the config.
     */
    private void addBoolRow(String label, boolean value, BooleanSetter setter,
            String trueText, String falseText) {
        int y = nextRow();
        if (!isVisibleRow(y)) {
            return;
        }

        int center = width / 2;
        addLabel(optionText(label), center - 210, y, 200);
        addRenderableWidget(Button.builder(Component.translatable(value ? trueText : falseText), button -> {
            // Pending text edits are applied and checked first; invalid input stops the toggle and
            // shows the error.
            if (!applyAndSave(false)) {
                return;
            }
            setter.accept(!value);
            // applyAndSave has already saved; this second save stores the flipped value.
            saveConfigOnly();
            setScreen(new RangeDestroyConfigScreen(parent, page, index,
                    Component.translatable("config.range_destroy.status.value", optionText(label),
                            Component.translatable(!value ? trueText : falseText)),
                    getEffectiveScrollOffset()));
        }).bounds(center + 10, y, 80, 20).build());
    }

    /**
     * Stored values are normalized before display; each click moves one step through the three
     * modes.
     */
    private void addToolDamageModeRow(String label, int value, IntConsumer setter) {
        int y = nextRow();
        if (!isVisibleRow(y)) {
            return;
        }

        int center = width / 2;
        int current = ModConfig.normalizeToolDamageMode(value);

        addLabel(optionText(label), center - 210, y, 200);
        addRenderableWidget(Button.builder(getToolDamageModeText(current), button -> {
            if (!applyAndSave(false)) {
                return;
            }
            // Wraps around, so mode 2 gives (2 + 1) % 3 = 0.
            int next = getNextToolDamageMode(current);
            setter.accept(next);
            saveConfigOnly();
            setScreen(new RangeDestroyConfigScreen(parent, page, index,
                    Component.translatable("config.range_destroy.status.value", optionText(label),
                            getToolDamageModeText(next)),
                    getEffectiveScrollOffset()));
        }).bounds(center + 10, y, 200, 20).build());
    }

    /**
     * Sizes the widget to the text width and gives it height 20, so it lines up with the 20-pixel
     * buttons on the same row.
     */
    private void addLabel(Component text, int x, int y, int width) {
        int textWidth = this.font.width(text.getString());
        StringWidget widget = new StringWidget(x, y, textWidth, 20, text, this.font);
        addRenderableWidget(widget);
    }

    private StringWidget addCenteredLabel(Component text, int x, int y, int width) {
        int textWidth = this.font.width(text.getString());
        // Centres within the band but never left of x; with a band of 200 and text 80 wide,
        // drawing starts 60 pixels in.
        int drawX = x + Math.max(0, (width - textWidth) / 2);
        StringWidget widget = new StringWidget(drawX, y, textWidth, 20, text, this.font);
        return addRenderableWidget(widget);
    }

    /**
     * Also records the field so the right-click handling in mouseClicked covers it.
     */
    private EditBox addEditBox(EditBox field) {
        textFields.add(field);
        addRenderableWidget(field);
        return field;
    }

    /**
     * Adds text selection by dragging with mouse button 1. The anchor is set on press, and
     * dragging moves the cursor while the highlight stays on the anchor.
     */
    private static class SelectableEditBox extends EditBox {
        private final Font font;
        private final int fieldX;
        private boolean selectingWithMouse;
        private int selectionAnchor;

        SelectableEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
            this.font = font;
            this.fieldX = x;
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
            boolean result = super.mouseClicked(click, doubled);
            // The base class handles the click first; selection mode starts only when the button 1
            // press lands inside this field.
            selectingWithMouse = click.button() == 1 && isMouseOver(click.x(), click.y());
            if (selectingWithMouse) {
                selectionAnchor = getCursorIndexAt(click.x());
                setCursorPosition(selectionAnchor);
                setHighlightPos(selectionAnchor);
            }
            return result;
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
            // Drags with button 1 during a selection are consumed here; all other drags go to the
            // base class.
            if (selectingWithMouse && click.button() == 1) {
                int cursor = getCursorIndexAt(click.x());
                setCursorPosition(cursor);
                setHighlightPos(selectionAnchor);
                return true;
            }
            return super.mouseDragged(click, offsetX, offsetY);
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent click) {
            // Releasing button 1 ends selection mode, even when the release is outside the field.
            if (click.button() == 1) {
                selectingWithMouse = false;
            }
            return super.mouseReleased(click);
        }

        /**
         * Subtracts the field's left edge and 4 pixels of padding from the mouse x, then counts
         * the characters of the longest prefix that fits. For a field at x=100 and the mouse at
         * 130, the prefix must fit in 26 pixels.
         */
        private int getCursorIndexAt(double mouseX) {
            String text = getValue();
            int relativeX = (int) Math.floor(mouseX) - fieldX - 4;
            if (relativeX <= 0) {
                return 0;
            }
            return font.plainSubstrByWidth(text, relativeX).length();
        }
    }

    /**
     * For button 1, finds the field under the mouse before normal dispatch. Afterwards it
     * unfocuses every other field and collapses its selection to the end, so only the clicked
     * field keeps a selection.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        EditBox clicked = null;
        if (click.button() == 1) {
            for (EditBox field : textFields) {
                if (!field.isMouseOver(click.x(), click.y())) {
                    continue;
                }
                clicked = field;
                break;
            }
        }

        boolean result = super.mouseClicked(click, doubled);

        if (click.button() == 1) {
            for (EditBox field : textFields) {
                if (field == clicked) {
                    continue;
                }
                field.setFocused(false);
                int end = field.getValue().length();
                field.setCursorPosition(end);
                field.setHighlightPos(end);
            }
        }

        return result;
    }

    private boolean hasStatus() {
        // A status that renders as an empty string counts as none, so Component.empty() shows no
        // label.
        return status != null && !status.getString().isEmpty();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with half-transparent black before the widgets are drawn, so the
        // widgets appear on top.
        graphics.fill(0, 0, width, height, 0x80000000);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    // Returns Integer.MIN_VALUE for rows scrolled out of view.
    private int nextRow() {
        // The counter grows even for hidden rows, so each row keeps its absolute position. With
        // offset 2 and 5 visible rows, row 1 is hidden, row 2 draws at 86, row 6 at 174, and row 7
        // is hidden.
        int row = rowIndex++;
        int offset = getEffectiveScrollOffset();
        if (row < offset || row >= offset + getVisibleRows()) {
            return Integer.MIN_VALUE;
        }
        return CONTENT_TOP + (row - offset) * ROW_HEIGHT;
    }

    private boolean isVisibleRow(int y) {
        return y != Integer.MIN_VALUE;
    }

    private int getVisibleRows() {
        // With height 240 and no status, contentBottom is 206 and (206 - 86) / 22 = 5 rows; with a
        // status it is 186, giving 4 rows. Very small screens still get 1 row.
        int bottomMargin = hasStatus() ? 54 : 34;
        int contentBottom = Math.max(CONTENT_TOP + ROW_HEIGHT, height - bottomMargin);
        return Math.max(1, (contentBottom - CONTENT_TOP) / ROW_HEIGHT);
    }

    private int getRowCount() {
        // These counts must match the rows each page builder adds; the default arm covers GLOBAL's
        // 2 rows.
        return switch (page) {
            case TREE -> 9;
            case GROUND -> 15;
            case ORE -> 6;
            default -> 2;
        };
    }

    private int getMaxScroll() {
        // Zero when every row fits; for GROUND, 15 rows with 5 visible gives 10.
        return Math.max(0, getRowCount() - getVisibleRows());
    }

    private int getEffectiveScrollOffset() {
        // The stored offset can exceed the current maximum after a resize or when a status
        // appears, so every reader goes through this clamp.
        return Math.max(0, Math.min(scrollOffset, getMaxScroll()));
    }

    /**
     * Does nothing at either end, without applying. Otherwise it applies the visible fields first,
     * because fields scrolled out of view have no applier after the rebuild.
     */
    private void scrollRows(int delta) {
        int current = getEffectiveScrollOffset();
        int next = Math.max(0, Math.min(current + delta, getMaxScroll()));
        if (next == current) {
            return;
        }
        if (!applyAndSave(false)) {
            return;
        }
        setScreen(new RangeDestroyConfigScreen(parent, page, index, status, next));
    }

    /**
     * Wheel up, a positive amount, scrolls up one row and wheel down scrolls down one, whatever
     * the magnitude.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (amount == 0.0) {
            return false;
        }
        scrollRows(amount > 0.0 ? -1 : 1);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (verticalAmount == 0.0) {
            return false;
        }
        scrollRows(verticalAmount > 0.0 ? -1 : 1);
        return true;
    }

    private static int getNextToolDamageMode(int value) {
        return (ModConfig.normalizeToolDamageMode(value) + 1) % TOOL_DAMAGE_MODE_KEYS.length;
    }

    private static Component getToolDamageModeText(int value) {
        return Component.translatable(TOOL_DAMAGE_MODE_KEYS[ModConfig.normalizeToolDamageMode(value)]);
    }

    private static Component booleanText(boolean value) {
        return Component.translatable(value
                ? "config.range_destroy.value.on"
                : "config.range_destroy.value.off");
    }

    /**
     * Labels are used as key suffixes, so each label needs a matching
     * "config.range_destroy.option." translation key.
     */
    private static Component optionText(String label) {
        return Component.translatable(optionKey(label));
    }

    /**
     * Passes min and max as arguments to the range key, so the label shows the allowed bounds.
     */
    private static Component optionRangeText(String label, int min, int max) {
        return Component.translatable("config.range_destroy.option.range", optionText(label), min, max);
    }

    private static String optionKey(String label) {
        return "config.range_destroy.option." + label;
    }

    private static Component pageText(Page targetPage) {
        // Covers every Page constant, so it needs no default arm.
        return switch (targetPage) {
            case GLOBAL -> Component.translatable("config.range_destroy.page.global");
            case TREE -> Component.translatable("config.range_destroy.page.tree");
            case GROUND -> Component.translatable("config.range_destroy.page.ground");
            case ORE -> Component.translatable("config.range_destroy.page.ore");
        };
    }

    private void setScreen(Screen screen) {
        // Does nothing when minecraft is null.
        if (minecraft != null) {
            minecraft.gui.setScreen(screen);
        }
    }

    /**
     * Invalid input keeps the user on this screen with the error shown. The 4-argument constructor
     * starts the new screen at scroll 0 and keeps the current status.
     */
    private void open(Page targetPage, int targetIndex) {
        if (!applyAndSave(false)) {
            return;
        }
        setScreen(new RangeDestroyConfigScreen(parent, targetPage, targetIndex, this.status));
    }

    private void saveAndStay() {
        if (!applyAndSave(true)) {
            return;
        }
        setScreen(new RangeDestroyConfigScreen(parent, page, index, status, getEffectiveScrollOffset()));
    }

    private void reloadAndStay() {
        // Reloads from the file and throws away unsaved edits. On a RuntimeException the previous
        // config object is put back and the error is shown here. ensureConfig is inside the try,
        // so its failure also restores the previous config.
        ModConfig previous = RangeDestroy.config;
        try {
            RangeDestroy.config = ConfigManager.loadConfig();
            ensureConfig();
            setScreen(new RangeDestroyConfigScreen(parent, page, index,
                    Component.translatable("config.range_destroy.status.reloaded"), getEffectiveScrollOffset()));
        } catch (RuntimeException e) {
            RangeDestroy.config = previous;
            showStatus(Component.translatable("config.range_destroy.status.reload_failed", e.getMessage()));
        }
    }

    /**
     * Invalid input keeps the screen open; only a successful save records the location and returns
     * to the parent.
     */
    private void closeAfterSave() {
        if (!applyAndSave(false)) {
            return;
        }
        rememberCurrentLocation();
        setScreen(parent);
    }

    /**
     * Runs the appliers in row order and stops at the first exception, whose message goes into the
     * status. Writes made by earlier appliers stay in the config object but are not saved. Callers
     * rebuild or leave the screen only when this returns true.
     */
    private boolean applyAndSave(boolean showSaved) {
        try {
            for (Applier applier : appliers) {
                applier.apply();
            }
            saveConfigOnly();
            if (showSaved) {
                // Only sets the field; the label shows it after the caller rebuilds the screen.
                this.status = Component.translatable("config.range_destroy.status.saved");
            }
            return true;
        } catch (RuntimeException e) {
            showStatus(Component.translatable("config.range_destroy.status.error", e.getMessage()));
            return false;
        }
    }

    /**
     * Puts the text on the status line, in place of the one shown before.
     */
    private void showStatus(Component text) {
        this.status = text;
        removeWidget(statusLabel);
        // The label is up to 420 pixels wide and sits 50 pixels above the bottom; on a 300-wide
        // screen the band is 292 pixels wide and starts at x=4.
        int statusWidth = Math.min(420, width - 8);
        statusLabel = addCenteredLabel(status, (width - statusWidth) / 2, height - 50, statusWidth);
    }

    private void saveConfigOnly() {
        // Writes while holding RangeDestroy.LOCK_CONFIG, so the save cannot overlap other code
        // that synchronizes on the same lock.
        synchronized (RangeDestroy.LOCK_CONFIG) {
            ConfigManager.saveConfig(RangeDestroy.config);
        }
    }

    /**
     * Applies pending edits, appends an entry named "newConfig" to the current page's list, saves,
     * and opens the new last entry at scroll 0. On GLOBAL it returns without adding.
     */
    private void addConfig() {
        if (!applyAndSave(false)) {
            return;
        }

        int newIndex = 0;
        switch (page) {
            case TREE -> {
                RangeDestroy.config.trees.add(new ModConfig.Tree("newConfig"));
                newIndex = RangeDestroy.config.trees.size() - 1;
            }
            case GROUND -> {
                RangeDestroy.config.grounds.add(new ModConfig.Ground("newConfig"));
                newIndex = RangeDestroy.config.grounds.size() - 1;
            }
            case ORE -> {
                RangeDestroy.config.ores.add(new ModConfig.Ore("newConfig"));
                newIndex = RangeDestroy.config.ores.size() - 1;
            }
            default -> {
                return;
            }
        }

        saveConfigOnly();
        setScreen(new RangeDestroyConfigScreen(parent, page, newIndex,
                Component.translatable("config.range_destroy.status.added"), 0));
    }

    /**
     * The last remaining entry is never removed; the screen is rebuilt with a message instead. A
     * successful delete opens the previous entry, so deleting index 2 of 4 shows index 1, and
     * deleting index 0 shows the new index 0.
     */
    private void deleteConfig(int safeIndex) {
        if (!applyAndSave(false)) {
            return;
        }

        switch (page) {
            case TREE -> {
                if (RangeDestroy.config.trees.size() <= 1) {
                    setScreen(new RangeDestroyConfigScreen(parent, page, safeIndex,
                            Component.translatable("config.range_destroy.status.cannot_delete_last",
                                    pageText(Page.TREE)), getEffectiveScrollOffset()));
                    return;
                }
                RangeDestroy.config.trees.remove(safeIndex);
                fixSelectAfterDelete(RangeDestroy.config.treeSelect, RangeDestroy.config.treeEnable, safeIndex);
            }
            case GROUND -> {
                if (RangeDestroy.config.grounds.size() <= 1) {
                    setScreen(new RangeDestroyConfigScreen(parent, page, safeIndex,
                            Component.translatable("config.range_destroy.status.cannot_delete_last",
                                    pageText(Page.GROUND)), getEffectiveScrollOffset()));
                    return;
                }
                RangeDestroy.config.grounds.remove(safeIndex);
                fixSelectAfterDelete(RangeDestroy.config.groundSelect, RangeDestroy.config.groundEnable, safeIndex);
            }
            case ORE -> {
                if (RangeDestroy.config.ores.size() <= 1) {
                    setScreen(new RangeDestroyConfigScreen(parent, page, safeIndex,
                            Component.translatable("config.range_destroy.status.cannot_delete_last",
                                    pageText(Page.ORE)), getEffectiveScrollOffset()));
                    return;
                }
                RangeDestroy.config.ores.remove(safeIndex);
                fixSelectAfterDelete(RangeDestroy.config.oreSelect, RangeDestroy.config.oreEnable, safeIndex);
            }
            default -> {
                return;
            }
        }

        saveConfigOnly();
        setScreen(new RangeDestroyConfigScreen(parent, page, Math.max(0, safeIndex - 1),
                Component.translatable("config.range_destroy.status.deleted"), 0));
    }

    /**
     * Each key maps to a list index. Keys that selected the deleted entry are reset to 0 and
     * disabled, and keys above it shift down by one. Deleting index 1 turns selections 0, 1 and 3
     * into 0, 0 (disabled) and 2.
     */
    private void fixSelectAfterDelete(
            ConcurrentHashMap<String, Integer> selectMap,
            ConcurrentHashMap<String, Boolean> enableMap,
            int deletedIndex
    ) {
        // replace only changes keys that already exist. ConcurrentHashMap iteration stays valid
        // while entries are replaced.
        selectMap.forEach((key, value) -> {
            if (value == deletedIndex) {
                selectMap.replace(key, 0);
                enableMap.replace(key, false);
            } else if (value > deletedIndex) {
                selectMap.replace(key, value - 1);
            }
        });
    }

    /**
     * Stores the clamped index, and a scroll of 0 on the global page, so the next opening starts
     * inside valid bounds.
     */
    private void rememberCurrentLocation() {
        ensureConfig();
        lastPage = page;
        lastIndex = getCurrentSafeIndex();
        lastScrollOffset = page == Page.GLOBAL ? 0 : getEffectiveScrollOffset();
    }

    private int getCurrentSafeIndex() {
        return switch (page) {
            case TREE -> clampIndex(RangeDestroy.config.trees);
            case GROUND -> clampIndex(RangeDestroy.config.grounds);
            case ORE -> clampIndex(RangeDestroy.config.ores);
            default -> 0;
        };
    }

    /**
     * Pins the index into the list; -1 becomes 0, and 5 with three entries becomes 2.
     */
    private int clampIndex(List<?> list) {
        if (list.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, list.size() - 1));
    }

    /**
     * Loads the config when it is absent and replaces null collections with empty ones. Each list
     * then gets one default entry when empty, so the page builders can always call get.
     */
    private void ensureConfig() {
        if (RangeDestroy.config == null) {
            RangeDestroy.config = ConfigManager.loadConfig();
        }
        if (RangeDestroy.config.trees == null) {
            RangeDestroy.config.trees = new ArrayList<>();
        }
        if (RangeDestroy.config.grounds == null) {
            RangeDestroy.config.grounds = new ArrayList<>();
        }
        if (RangeDestroy.config.ores == null) {
            RangeDestroy.config.ores = new ArrayList<>();
        }
        if (RangeDestroy.config.trees.isEmpty()) {
            RangeDestroy.config.trees.add(new ModConfig.Tree());
        }
        if (RangeDestroy.config.grounds.isEmpty()) {
            RangeDestroy.config.grounds.add(new ModConfig.Ground());
        }
        if (RangeDestroy.config.ores.isEmpty()) {
            RangeDestroy.config.ores.add(new ModConfig.Ore());
        }
        if (RangeDestroy.config.treeEnable == null) {
            RangeDestroy.config.treeEnable = new ConcurrentHashMap<>();
        }
        if (RangeDestroy.config.groundEnable == null) {
            RangeDestroy.config.groundEnable = new ConcurrentHashMap<>();
        }
        if (RangeDestroy.config.oreEnable == null) {
            RangeDestroy.config.oreEnable = new ConcurrentHashMap<>();
        }
        if (RangeDestroy.config.treeSelect == null) {
            RangeDestroy.config.treeSelect = new ConcurrentHashMap<>();
        }
        if (RangeDestroy.config.groundSelect == null) {
            RangeDestroy.config.groundSelect = new ConcurrentHashMap<>();
        }
        if (RangeDestroy.config.oreSelect == null) {
            RangeDestroy.config.oreSelect = new ConcurrentHashMap<>();
        }
    }

    /**
     * Closing the screen follows the same path as Done, so invalid input keeps it open.
     */
    @Override
    public void onClose() {
        closeAfterSave();
    }

    /**
     * An apply either writes its field into the config or throws; any RuntimeException message is
     * shown as the status.
     */
    private interface Applier {
        void apply();
    }

    /**
     * Takes a primitive boolean, so toggle rows can assign config fields without boxing.
     */
    private interface BooleanSetter {
        void accept(boolean value);
    }
}

/*
 * Holds every setting the mod persists: two global options, three lists of named entries (tree,
 * ground, ore) and six per-player maps. For each mode, the maps give a player's on/off flag and an
 * index into the matching list. The entry classes share the Base fields and add their own id
 * arrays and options. Each has a no-argument constructor, which Gson can use, and a named one for
 * fresh entries. The static helpers check, default and format the tool-damage mode number, and the
 * names array's length sets the valid range.
 */
package com.alrorio.range_destroy.config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The whole config, saved and loaded by Gson as range_destroy.json. The per-player maps are keyed
 * by the player's UUID string. Ids in the lists name vanilla tools and blocks by their short id, so
 * "oak_log" matches "block.minecraft.oak_log".
 */
public class ModConfig {
    /**
     * The mode used when a stored number is not 0, 1 or 2.
     */
    private static final int DEFAULT_TOOL_DAMAGE_MODE = 2;
    /**
     * Index equals the mode number, so the array's length, 3, is the bound that isToolDamageMode
     * checks.
     */
    private static final String[] TOOL_DAMAGE_MODE_NAMES = { "keep", "damage and continue", "damage and stop" };

    /**
     * Level a player needs for the setting commands. CommandTest shows a level-0 guest refused at
     * the default 2 and allowed once it is set to 0.
     */
    public int commandPermission = 2;
    public boolean singleBreakSound = false;

    /**
     * Entries are addressed by position, and the select maps hold indexes into these lists.
     * CommandTest shows insert and delete shifting those indexes to stay on the same entry.
     */
    public List<Tree> trees = new ArrayList<>();
    public List<Ground> grounds = new ArrayList<>();
    public List<Ore> ores = new ArrayList<>();

    /**
     * Keyed by UUID string. A player with no entry gets null from get, and ConcurrentHashMap
     * cannot hold null keys or values.
     */
    public ConcurrentHashMap<String, Boolean> treeEnable = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Integer> treeSelect = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Boolean> groundEnable = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Integer> groundSelect = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Boolean> oreEnable = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Integer> oreSelect = new ConcurrentHashMap<>();

    /**
     * 0 keeps the tool as it is, 1 wears it per block and never stops, 2 wears it per block and
     * stops before it would break.
     */
    public static boolean isToolDamageMode(int mode) {
        // Example: -1 and 3 fail, while 0, 1 and 2 pass.
        return mode >= 0 && mode < TOOL_DAMAGE_MODE_NAMES.length;
    }

    public static int normalizeToolDamageMode(int mode) {
        // Example: 7 becomes 2, while 1 stays 1.
        return isToolDamageMode(mode) ? mode : DEFAULT_TOOL_DAMAGE_MODE;
    }

    /**
     * For 1 this gives "1 (damage and continue)".
     */
    public static String toToolDamageModeDisplay(int mode) {
        // Normalizing first keeps the array index in range, so a stored 5 shows as "2 (damage and
        // stop)".
        int normalized = normalizeToolDamageMode(mode);
        return normalized + " (" + TOOL_DAMAGE_MODE_NAMES[normalized] + ")";
    }

    /**
     * name stays null after the no-argument constructor; CommandTest's unnamed ground is shown as
     * id0.
     */
    public static class Base {
        public String name;
        public boolean autoCollect = false;
        public boolean invalidCreative = true;
        /**
         * Gson can load any int here; normalizeToolDamageMode turns anything outside 0..2 into 2.
         */
        public int toolDamageMode = DEFAULT_TOOL_DAMAGE_MODE;
        public boolean toolBreak = false;
    }

    public static class Tree extends Base {
        public String[] axeIds = { "wooden_axe", "stone_axe", "copper_axe", "iron_axe", "golden_axe", "diamond_axe", "netherite_axe" };
        public String[] logBlockIds = { "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log", "cherry_log", "pale_oak_log", "crimson_stem", "warped_stem" };
        public String[] leefBlockIds = { "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "pale_oak_leaves", "azalea_leaves", "flowering_azalea_leaves", "nether_wart_block", "warped_wart_block", "shroomlight" };
        /**
         * CommandTest shows the setting command refusing values above 32 for this field.
         */
        public int leavesRange = 5;
        public int keepLeavesRange = 2;
        public boolean destroyUnderLog = false;
        public boolean leavesToolDamage = false;

        public Tree() {
        }

        public Tree(String name) {
            this.name = name;
        }
    }

    public static class Ground extends Base {
        public String[] shovelIds = { "wooden_shovel", "stone_shovel", "copper_shovel", "iron_shovel", "golden_shovel", "diamond_shovel", "netherite_shovel" };
        public String[] pickaxeIds = { "wooden_pickaxe", "stone_pickaxe", "copper_pickaxe", "iron_pickaxe", "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe" };
        public String[] dirtBlockIds = { "dirt", "grass_block", "coarse_dirt", "rooted_dirt", "podzol", "mycelium", "mud", "clay", "sand", "red_sand", "gravel", "soul_sand", "soul_soil", "snow_block" };
        public String[] stoneBlockIds = { "stone", "cobblestone", "granite", "diorite", "andesite", "deepslate", "cobbled_deepslate", "tuff", "calcite", "netherrack", "blackstone", "basalt", "end_stone" };
        public boolean pickaxeOverShovel = false;
        /**
         * Extents are relative to the way the player faces. DestroyerTest traces left 0, right 2,
         * front 1 facing north as x 0..2, z -1..0.
         */
        public int leftRange = 1;
        public int rightRange = 1;
        public int upRange = 2;
        public int downRange = 0;
        public int frontRange = 2;
        public int backRange = 0;
        /**
         * The default differs by kind: false for Ground, true for Ore.
         */
        public boolean destroyUnder = false;
        public boolean connectOnly = true;
        public boolean sameOnly = false;

        public Ground() {
        }

        public Ground(String name) {
            this.name = name;
        }
    }

    public static class Ore extends Base {
        public String[] pickaxeIds = { "wooden_pickaxe", "stone_pickaxe", "copper_pickaxe", "iron_pickaxe", "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe" };
        public String[] oreBlockIds = { "coal_ore", "iron_ore", "copper_ore", "gold_ore", "redstone_ore", "lapis_ore", "diamond_ore", "emerald_ore",
                "deepslate_coal_ore", "deepslate_iron_ore", "deepslate_copper_ore", "deepslate_gold_ore", "deepslate_redstone_ore", "deepslate_lapis_ore", "deepslate_diamond_ore", "deepslate_emerald_ore",
                "nether_gold_ore", "nether_quartz_ore", "ancient_debris" };
        public boolean destroyUnder = true;

        public Ore() {
        }

        public Ore(String name) {
            this.name = name;
        }
    }
}

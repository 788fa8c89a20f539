/*
 * Builds and registers the server command tree rooted at "range.destroy". The tree shows and edits
 * the shared configuration in RangeDestroy.config and writes it back through ConfigManager after
 * each change. Three subtrees, tree, ground and ore, each work on a list of named setting entries.
 * Every player's chosen entry in each list is an integer index kept in a per-player select map
 * keyed by UUID string. Add, insert and delete change those lists and then shift or reset the
 * stored indexes so that each player still points at the same entry. Leaf commands use small
 * builder helpers and pass the parsed command context to execute_tree, execute_ground or
 * execute_ore, which read the node names to decide which field to show or set.
 */
package com.alrorio.range_destroy;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.alrorio.range_destroy.config.ConfigManager;
import com.alrorio.range_destroy.config.ModConfig;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Holds only static members; all mutable state lives in RangeDestroy.config, which is read again
 * on every call, so a reload or edit is seen by later commands at once.
 */
public class Command {
    /**
     * The root literal name, so every command below is typed as "/range.destroy ...".
     */
    private static final String RANGE_DESTROY = "range.destroy";

    /**
     * Subscribes to Fabric's command registration event; each time the event fires, the whole tree
     * is built again from scratch and registered on that dispatcher.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> Command.register(dispatcher));
    }

    /**
     * Registers the single root literal; every subcommand hangs beneath it, so a node built but
     * left out of range_destroy is never reachable.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(range_destroy());
    }

    /**
     * Assembles the root with the three per-kind subtrees and the three global settings, attached
     * in the order listed; Brigadier matches children by name, so this order changes only the
     * order of suggestions.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> range_destroy() {
        return createCommandTree(
                RANGE_DESTROY,
                tree(),
                ground(),
                ore(),
                commandPermission(),
                commandSingleBreakSound(),
                commandReloadConfig()
        );
    }

    private static LiteralArgumentBuilder<CommandSourceStack> commandPermission() {
        // The requires check reads the current config level each time it runs, so after the level
        // is raised the node is hidden from sources below the new level.
        return Commands.literal("commandPermission")
                .requires(cs -> hasCommandPermission(cs, RangeDestroy.config.commandPermission))
                .executes(c -> {
                    // With no argument, the current level is sent back only to the source that ran
                    // the command.
                    c.getSource().sendSystemMessage(Component.literal("commandPermission: " + RangeDestroy.config.commandPermission));
                    return 1;
                })
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(0, 4))
                                .executes(c -> {
                                    // IntegerArgumentType already limits the value to 0..4, so no
                                    // range check is needed before storing it.
                                    RangeDestroy.config.commandPermission = c.getArgument("value", Integer.class);
                                    saveConfig();
                                    // A change of the permission level is broadcast to every
                                    // online player, not only to the sender.
                                    c.getSource().getServer().getPlayerList().broadcastSystemMessage(Component.literal("commandPermission: " + RangeDestroy.config.commandPermission), false);
                                    return 1;
                                })
                );
    }

    private static LiteralArgumentBuilder<CommandSourceStack> commandSingleBreakSound() {
        // Reading is open to everyone; only the boolean value child below needs the configured
        // permission level.
        return Commands.literal("singleBreakSound")
                .executes(c -> {
                    c.getSource().sendSystemMessage(Component.literal("singleBreakSound: " + RangeDestroy.config.singleBreakSound));
                    return 1;
                })
                .then(
                        Commands.argument("value", BoolArgumentType.bool())
                                .requires(Command::hasCommandPermission)
                                .executes(c -> {
                                    // BoolArgumentType.getBool reads the parsed "value" argument;
                                    // saveConfig then writes the whole config, not only this
                                    // field.
                                    RangeDestroy.config.singleBreakSound = BoolArgumentType.getBool(c, "value");
                                    saveConfig();
                                    // sendSuccess with true also passes the feedback on to
                                    // operators, whereas the commandPermission change above goes
                                    // to all players.
                                    c.getSource().sendSuccess(() -> Component.literal("singleBreakSound: " + RangeDestroy.config.singleBreakSound), true);
                                    return 1;
                                })
                );
    }

    /**
     * Rereads the config file, replacing the whole object, then resets every known player's tree,
     * ground and ore selection to index 0 with its feature turned off, and saves.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> commandReloadConfig() {
        return Commands.literal("reloadConfig")
                .requires(cs -> hasCommandPermission(cs, RangeDestroy.config.commandPermission))
                .executes(c -> {
                    // The loaded object replaces RangeDestroy.config before the loops below, so
                    // the loops work on the freshly read maps and lists rather than on the old
                    // ones.
                    RangeDestroy.config = ConfigManager.loadConfig();
                    // Announced before the per-player reset, so online players get this chat line
                    // first and then one overlay line per kind.
                    c.getSource().getServer().getPlayerList().broadcastSystemMessage(Component.literal("reloaded config").withStyle((q) -> q.withColor(ChatFormatting.AQUA)), false);
                    // Each key is a player UUID in string form. Setting index 0 and turning the
                    // feature off keeps stored indexes in range of the reloaded list, which may be
                    // shorter than before.
                    RangeDestroy.config.treeSelect.forEach((key, value) -> {
                        RangeDestroy.config.treeSelect.replace(key, 0);
                        RangeDestroy.config.treeEnable.replace(key, false);
                        // UUID.fromString throws on a key that is not a valid UUID; getPlayer
                        // returns null for players who are offline, and those are reset silently.
                        Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(key));
                        if (p != null) {
                            // The overlay names the first entry of the list, the one the player
                            // now points at; getFirst throws if the reloaded trees list is empty.
                            Command.sendInfoMessage(p, "tree " + RangeDestroy.config.trees.getFirst().name + " OFF");
                        }
                    });
                    RangeDestroy.config.groundSelect.forEach((key, value) -> {
                        RangeDestroy.config.groundSelect.replace(key, 0);
                        RangeDestroy.config.groundEnable.replace(key, false);
                        Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(key));
                        if (p != null) {
                            Command.sendInfoMessage(p, "ground " + RangeDestroy.config.grounds.getFirst().name + " OFF");
                        }
                    });
                    RangeDestroy.config.oreSelect.forEach((key, value) -> {
                        RangeDestroy.config.oreSelect.replace(key, 0);
                        RangeDestroy.config.oreEnable.replace(key, false);
                        Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(key));
                        if (p != null) {
                            Command.sendInfoMessage(p, "ore " + RangeDestroy.config.ores.getFirst().name + " OFF");
                        }
                    });
                    // Saves the reset selections, so the file matches what the online players were
                    // just told.
                    saveConfig();
                    return 1;
                });
    }

    /**
     * Groups every tree setting under "tree"; each leaf shares execute_tree, which picks the field
     * from the leaf's literal name.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree() {
        return createCommandTree(
                "tree",
                tree_name(),
                tree_leavesRange(),
                tree_destroyUnderLog(),
                tree_autoCollect(),
                tree_keepLeavesRange(),
                tree_leavesToolDamage(),
                tree_invalidCreative(),
                tree_toolDamageMode(),
                tree_toolDamage(),
                tree_toolBreak(),
                tree_add(),
                tree_insert(),
                tree_delete()
        );
    }

    /**
     * Uses the open-read boolean form: anyone may view the flag, only permitted sources may set
     * it.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_leavesToolDamage() {
        return createCommandBoolArgs("leavesToolDamage", Command::execute_tree);
    }

    /**
     * Appends a fresh entry named "newConfig" at the end; no existing index moves, so no select
     * map needs updating.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_add() {
        return createCommandNoArgs(
                "add",
                c -> {
                    // No duplicate-name check is made here, so repeated adds create several
                    // entries with the same name, and indexOf then only ever finds the first of
                    // them.
                    RangeDestroy.config.trees.add(new ModConfig.Tree("newConfig"));
                    saveConfig();
                    // sendBroadcast returns 0 when the source is not a player, and then nothing is
                    // broadcast, although the entry has already been added and saved.
                    return Command.sendBroadcast(c, "tree newConfig is added.");
                }
        );
    }

    /**
     * Inserts a new entry either at a numeric index or just before the entry with the given name,
     * then shifts stored selections so that every player keeps pointing at the same entry as
     * before.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_insert() {
        return Commands.literal("insert")
                .requires(c -> Command.hasCommandPermission(c, RangeDestroy.config.commandPermission))
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(0))
                                .executes(c -> {
                                    int s = c.getArgument("value", Integer.class);
                                    // Index equal to size is allowed and appends at the end.
                                    // Example: with 3 entries, 3 appends and 4 is rejected with
                                    // "range out. range is 0-3".
                                    if (s > RangeDestroy.config.trees.size()) {
                                        return Command.sendErrorMessage(c, "range out. range is 0-" + RangeDestroy.config.trees.size());
                                    }
                                    // List.add at index s moves the old entry at s and all later
                                    // ones one place up.
                                    RangeDestroy.config.trees.add(s, new ModConfig.Tree("newConfig"));
                                    // Example: trees [A,B,C], a player on 1 (B), insert at 1 gives
                                    // [A,new,B,C]; since 1 >= 1 the stored index becomes 2, still
                                    // B. A player on 0 keeps 0.
                                    RangeDestroy.config.treeSelect.forEach((k, v) -> {
                                        if (v >= s) {
                                            RangeDestroy.config.treeSelect.replace(k, v + 1);
                                        }
                                    });
                                    saveConfig();
                                    return Command.sendBroadcast(c, "tree newConfig is inserted.");
                                })
                )
                .then(
                        Commands.argument("name", StringArgumentType.string())
                                .executes(c -> {
                                    String name = c.getArgument("name", String.class);
                                    // indexOf returns the first exact, case-sensitive match; the
                                    // new entry then goes in front of it, taking over its index.
                                    int s = indexOf(RangeDestroy.config.trees, name);
                                    if (s == -1) {
                                        return Command.sendErrorMessage(c, "not found name");
                                    }
                                    // The same shift as the numeric form follows, since the named
                                    // entry and all after it move up by one.
                                    RangeDestroy.config.trees.add(s, new ModConfig.Tree("newConfig"));
                                    RangeDestroy.config.treeSelect.forEach((k, v) -> {
                                        if (v >= s) {
                                            RangeDestroy.config.treeSelect.replace(k, v + 1);
                                        }
                                    });
                                    saveConfig();
                                    return Command.sendBroadcast(c, "tree newConfig is inserted.");
                                })
                );
    }

    /**
     * Removes an entry by index or by name; players who had the removed entry selected fall back
     * to index 0 with the feature off, and higher indexes move down by one.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_delete() {
        return Commands.literal("delete")
                .requires(c -> Command.hasCommandPermission(c, RangeDestroy.config.commandPermission))
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(0))
                                .executes(c -> {
                                    int size = RangeDestroy.config.trees.size();
                                    // At least one entry must remain, because selections fall back
                                    // to index 0 and the messages read getFirst.
                                    if (size == 1) {
                                        return Command.sendErrorMessage(c, "cannot be deleted because the setting will be lost.");
                                    }
                                    int s = c.getArgument("value", Integer.class);
                                    // Valid indexes are 0..size-1. Example: with 3 entries,
                                    // deleting 3 fails with "range out. range is 0-2".
                                    if (s >= size) {
                                        return Command.sendErrorMessage(c, "range out. range is 0-" + (size - 1));
                                    }
                                    // The name is read before removal, because after remove the
                                    // index points at the next entry or past the end.
                                    String name = RangeDestroy.config.trees.get(s).name;
                                    RangeDestroy.config.trees.remove(s);
                                    // The deletion is broadcast before the selections are
                                    // remapped, so others see it ahead of the per-player OFF
                                    // notices.
                                    Command.sendBroadcast(c, "tree " + name + " is deleted.");
                                    // Example: [A,B,C], delete 1. A player on 1 is reset to 0 and
                                    // told "tree A OFF"; a player on 2 moves to 1 and still
                                    // selects C; a player on 0 stays.
                                    RangeDestroy.config.treeSelect.forEach((k, v) -> {
                                        // Here v is the value held before this step, so the two
                                        // ifs below cannot both fire for one player: v == s and v
                                        // > s exclude each other.
                                        if (v == s) {
                                            RangeDestroy.config.treeSelect.replace(k, 0);
                                            RangeDestroy.config.treeEnable.replace(k, false);
                                            Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(k));
                                            if (p != null) {
                                                // getFirst runs after the removal, so the notice
                                                // names the entry the player now falls back to.
                                                Command.sendInfoMessage(p, "tree " + RangeDestroy.config.trees.getFirst().name + " OFF");
                                            }
                                        }
                                        // Entries above the removed one moved down in the list, so
                                        // their stored indexes must move down too, or players
                                        // would slide onto the next entry.
                                        if (v > s) {
                                            RangeDestroy.config.treeSelect.replace(k, v - 1);
                                        }
                                    });
                                    saveConfig();
                                    return 1;
                                })
                )
                .then(
                        Commands.argument("name", StringArgumentType.string())
                                .executes(c -> {
                                    // Same rule as the numeric form: the last remaining entry
                                    // cannot be deleted.
                                    int size = RangeDestroy.config.trees.size();
                                    if (size == 1) {
                                        return Command.sendErrorMessage(c, "cannot be deleted because the setting will be lost.");
                                    }

                                    String name = c.getArgument("name", String.class);
                                    int s = indexOf(RangeDestroy.config.trees, name);
                                    if (s == -1) {
                                        return Command.sendErrorMessage(c, "not found name");
                                    }
                                    // The stored name is the same string as the argument, since
                                    // indexOf matched it exactly; it is read again only for the
                                    // broadcast text.
                                    name = RangeDestroy.config.trees.get(s).name;
                                    RangeDestroy.config.trees.remove(s);
                                    Command.sendBroadcast(c, "tree " + name + " is deleted.");
                                    RangeDestroy.config.treeSelect.forEach((k, v) -> {
                                        if (v == s) {
                                            RangeDestroy.config.treeSelect.replace(k, 0);
                                            RangeDestroy.config.treeEnable.replace(k, false);
                                            Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(k));
                                            if (p != null) {
                                                Command.sendInfoMessage(p, "tree " + RangeDestroy.config.trees.getFirst().name + " OFF");
                                            }
                                        }
                                        if (v > s) {
                                            RangeDestroy.config.treeSelect.replace(k, v - 1);
                                        }
                                    });
                                    saveConfig();
                                    return 1;
                                })
                );
    }

    /**
     * The literal and its argument are both called "name", and execute_tree reads
     * getArgument("name") for this case while the other settings use "value".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_name() {
        return createCommandStringArgs("name", "name", Command::execute_tree);
    }

    /**
     * Brigadier bounds the value to 0..32 before execute_tree runs, so the setter stores it
     * without further checks.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_leavesRange() {
        return createCommandIntArgs("leavesRange", 0, 32, Command::execute_tree);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> tree_destroyUnderLog() {
        return createCommandBoolArgs("destroyUnderLog", Command::execute_tree);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> tree_autoCollect() {
        return createCommandBoolArgs("autoCollect", Command::execute_tree);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> tree_keepLeavesRange() {
        return createCommandIntArgs("keepLeavesRange", 0, 32, Command::execute_tree);
    }

    /**
     * The protected form requires the permission level even to read the current value.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_invalidCreative() {
        return createCommandProtectedBoolArgs("invalidCreative", Command::execute_tree);
    }

    /**
     * Bounds 0..2 here match the three modes listed in sendToolDamageModeError; execute_tree still
     * checks with ModConfig.isToolDamageMode.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_toolDamageMode() {
        return createCommandIntArgs("toolDamageMode", 0, 2, Command::execute_tree);
    }

    /**
     * Despite the different literal, "toolDamage" sets the same toolDamageMode field, because
     * execute_tree handles both names in one case.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree_toolDamage() {
        return createCommandIntArgs("toolDamage", 0, 2, Command::execute_tree);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> tree_toolBreak() {
        return createCommandBoolArgs("toolBreak", Command::execute_tree);
    }

    /**
     * Groups every ground setting under "ground"; the six direction ranges each take 0..16, and
     * every leaf calls execute_ground.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ground() {
        return createCommandTree(
                "ground",
                ground_name(),
                ground_leftRange(),
                ground_rightRange(),
                ground_upRange(),
                ground_downRange(),
                ground_frontRange(),
                ground_backRange(),
                ground_destroyUnder(),
                ground_autoCollect(),
                ground_connectOnly(),
                ground_sameOnly(),
                ground_pickaxeOverShovel(),
                ground_invalidCreative(),
                ground_toolDamageMode(),
                ground_toolDamage(),
                ground_toolBreak(),
                ground_add(),
                ground_insert(),
                ground_delete()
        );
    }

    /**
     * Appends a "newConfig" ground entry; as with trees, no index shifts and no name check are
     * needed for an append.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ground_add() {
        return createCommandNoArgs(
                "add",
                c -> {
                    RangeDestroy.config.grounds.add(new ModConfig.Ground("newConfig"));
                    saveConfig();
                    return Command.sendBroadcast(c, "ground newConfig is added.");
                }
        );
    }

    /**
     * Same insert rules as for trees, applied to grounds and groundSelect: the index may equal
     * size to append, and stored indexes at or above it move up by one.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ground_insert() {
        return Commands.literal("insert")
                .requires(c -> Command.hasCommandPermission(c, RangeDestroy.config.commandPermission))
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(0))
                                .executes(c -> {
                                    int s = c.getArgument("value", Integer.class);
                                    // Example: with 2 ground entries, 0, 1 and 2 are accepted; 3
                                    // fails with "range out. range is 0-2".
                                    if (s > RangeDestroy.config.grounds.size()) {
                                        return Command.sendErrorMessage(c, "range out. range is 0-" + RangeDestroy.config.grounds.size());
                                    }
                                    RangeDestroy.config.grounds.add(s, new ModConfig.Ground("newConfig"));
                                    RangeDestroy.config.groundSelect.forEach((k, v) -> {
                                        if (v >= s) {
                                            RangeDestroy.config.groundSelect.replace(k, v + 1);
                                        }
                                    });
                                    saveConfig();
                                    return Command.sendBroadcast(c, "ground newConfig is inserted.");
                                })
                )
                .then(
                        Commands.argument("name", StringArgumentType.string())
                                .executes(c -> {
                                    String name = c.getArgument("name", String.class);
                                    int s = indexOf(RangeDestroy.config.grounds, name);
                                    if (s == -1) {
                                        return Command.sendErrorMessage(c, "not found name");
                                    }
                                    RangeDestroy.config.grounds.add(s, new ModConfig.Ground("newConfig"));
                                    RangeDestroy.config.groundSelect.forEach((k, v) -> {
                                        if (v >= s) {
                                            RangeDestroy.config.groundSelect.replace(k, v + 1);
                                        }
                                    });
                                    saveConfig();
                                    return Command.sendBroadcast(c, "ground newConfig is inserted.");
                                })
                );
    }

    /**
     * Same delete rules as for trees, applied to grounds, groundSelect and groundEnable; the last
     * remaining entry is kept.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ground_delete() {
        return Commands.literal("delete")
                .requires(c -> Command.hasCommandPermission(c, RangeDestroy.config.commandPermission))
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(0))
                                .executes(c -> {
                                    // The size is read before any change; the refusal at size 1
                                    // keeps index 0 valid for the reset below.
                                    int size = RangeDestroy.config.grounds.size();
                                    if (size == 1) {
                                        return Command.sendErrorMessage(c, "cannot be deleted because the setting will be lost.");
                                    }
                                    int s = c.getArgument("value", Integer.class);
                                    if (s >= size) {
                                        return Command.sendErrorMessage(c, "range out. range is 0-" + (size - 1));
                                    }
                                    String name = RangeDestroy.config.grounds.get(s).name;
                                    RangeDestroy.config.grounds.remove(s);
                                    Command.sendBroadcast(c, "ground " + name + " is deleted.");
                                    RangeDestroy.config.groundSelect.forEach((k, v) -> {
                                        // Players on the removed ground entry are sent back to
                                        // index 0 with ground turned off, and online ones get an
                                        // overlay naming the new first entry.
                                        if (v == s) {
                                            RangeDestroy.config.groundSelect.replace(k, 0);
                                            RangeDestroy.config.groundEnable.replace(k, false);
                                            Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(k));
                                            if (p != null) {
                                                Command.sendInfoMessage(p, "ground " + RangeDestroy.config.grounds.getFirst().name + " OFF");
                                            }
                                        }
                                        if (v > s) {
                                            RangeDestroy.config.groundSelect.replace(k, v - 1);
                                        }
                                    });
                                    saveConfig();
                                    return 1;
                                })
                )
                .then(
                        Commands.argument("name", StringArgumentType.string())
                                .executes(c -> {
                                    int size = RangeDestroy.config.grounds.size();
                                    if (size == 1) {
                                        return Command.sendErrorMessage(c, "cannot be deleted because the setting will be lost.");
                                    }

                                    String name = c.getArgument("name", String.class);
                                    int s = indexOf(RangeDestroy.config.grounds, name);
                                    if (s == -1) {
                                        return Command.sendErrorMessage(c, "not found name");
                                    }
                                    name = RangeDestroy.config.grounds.get(s).name;
                                    RangeDestroy.config.grounds.remove(s);
                                    Command.sendBroadcast(c, "ground " + name + " is deleted.");
                                    RangeDestroy.config.groundSelect.forEach((k, v) -> {
                                        if (v == s) {
                                            RangeDestroy.config.groundSelect.replace(k, 0);
                                            RangeDestroy.config.groundEnable.replace(k, false);
                                            Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(k));
                                            if (p != null) {
                                                Command.sendInfoMessage(p, "ground " + RangeDestroy.config.grounds.getFirst().name + " OFF");
                                            }
                                        }
                                        if (v > s) {
                                            RangeDestroy.config.groundSelect.replace(k, v - 1);
                                        }
                                    });
                                    saveConfig();
                                    return 1;
                                })
                );
    }

    /**
     * Name edits go through execute_ground, which reads the "name" argument and rejects blank,
     * digit-first or duplicate names.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ground_name() { return createCommandStringArgs("name", "name", Command::execute_ground); }

    /**
     * Each direction range is bounded 0..16 by the argument type; the remaining direction setters
     * follow the same pattern.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ground_leftRange() {
        return createCommandIntArgs("leftRange", 0, 16, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_rightRange() {
        return createCommandIntArgs("rightRange", 0, 16, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_upRange() {
        return createCommandIntArgs("upRange", 0, 16, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_downRange() {
        return createCommandIntArgs("downRange", 0, 16, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_frontRange() {
        return createCommandIntArgs("frontRange", 0, 16, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_backRange() {
        return createCommandIntArgs("backRange", 0, 16, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_destroyUnder() {
        return createCommandBoolArgs("destroyUnder", Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_autoCollect() {
        return createCommandBoolArgs("autoCollect", Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_connectOnly() {
        return createCommandBoolArgs("connectOnly", Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_sameOnly() {
        return createCommandBoolArgs("sameOnly", Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_pickaxeOverShovel() {
        return createCommandBoolArgs("pickaxeOverShovel", Command::execute_ground);
    }

    /**
     * Reading or setting invalidCreative for ground needs the permission level, unlike the other
     * ground booleans.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ground_invalidCreative() {
        return createCommandProtectedBoolArgs("invalidCreative", Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_toolDamageMode() {
        return createCommandIntArgs("toolDamageMode", 0, 2, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_toolDamage() {
        return createCommandIntArgs("toolDamage", 0, 2, Command::execute_ground);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ground_toolBreak() {
        return createCommandBoolArgs("toolBreak", Command::execute_ground);
    }

    /**
     * Groups the ore settings under "ore"; ore has no range settings, only the name, booleans and
     * tool damage fields.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ore() {
        return createCommandTree(
                "ore",
                ore_name(),
                ore_destroyUnder(),
                ore_autoCollect(),
                ore_invalidCreative(),
                ore_toolDamageMode(),
                ore_toolDamage(),
                ore_toolBreak(),
                ore_add(),
                ore_insert(),
                ore_delete()
        );
    }

    /**
     * Appends a "newConfig" ore entry without touching oreSelect, since appending moves no
     * existing index.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ore_add() {
        return createCommandNoArgs(
                "add",
                c -> {
                    RangeDestroy.config.ores.add(new ModConfig.Ore("newConfig"));
                    saveConfig();
                    return Command.sendBroadcast(c, "ore newConfig is added.");
                }
        );
    }

    /**
     * Same insert rules as for trees, applied to ores and oreSelect.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ore_insert() {
        return Commands.literal("insert")
                .requires(c -> Command.hasCommandPermission(c, RangeDestroy.config.commandPermission))
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(0))
                                .executes(c -> {
                                    int s = c.getArgument("value", Integer.class);
                                    if (s > RangeDestroy.config.ores.size()) {
                                        return Command.sendErrorMessage(c, "range out. range is 0-" + RangeDestroy.config.ores.size());
                                    }
                                    RangeDestroy.config.ores.add(s, new ModConfig.Ore("newConfig"));
                                    RangeDestroy.config.oreSelect.forEach((k, v) -> {
                                        if (v >= s) {
                                            RangeDestroy.config.oreSelect.replace(k, v + 1);
                                        }
                                    });
                                    saveConfig();
                                    return Command.sendBroadcast(c, "ore newConfig is inserted.");
                                })
                )
                .then(
                        Commands.argument("name", StringArgumentType.string())
                                .executes(c -> {
                                    String name = c.getArgument("name", String.class);
                                    int s = indexOf(RangeDestroy.config.ores, name);
                                    if (s == -1) {
                                        return Command.sendErrorMessage(c, "not found name");
                                    }
                                    RangeDestroy.config.ores.add(s, new ModConfig.Ore("newConfig"));
                                    RangeDestroy.config.oreSelect.forEach((k, v) -> {
                                        if (v >= s) {
                                            RangeDestroy.config.oreSelect.replace(k, v + 1);
                                        }
                                    });
                                    saveConfig();
                                    return Command.sendBroadcast(c, "ore newConfig is inserted.");
                                })
                );
    }

    /**
     * Same delete rules as for trees, applied to ores, oreSelect and oreEnable.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ore_delete() {
        return Commands.literal("delete")
                .requires(c -> Command.hasCommandPermission(c, RangeDestroy.config.commandPermission))
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(0))
                                .executes(c -> {
                                    int size = RangeDestroy.config.ores.size();
                                    if (size == 1) {
                                        return Command.sendErrorMessage(c, "cannot be deleted because the setting will be lost.");
                                    }
                                    int s = c.getArgument("value", Integer.class);
                                    if (s >= size) {
                                        return Command.sendErrorMessage(c, "range out. range is 0-" + (size - 1));
                                    }
                                    String name = RangeDestroy.config.ores.get(s).name;
                                    RangeDestroy.config.ores.remove(s);
                                    Command.sendBroadcast(c, "ore " + name + " is deleted.");
                                    RangeDestroy.config.oreSelect.forEach((k, v) -> {
                                        if (v == s) {
                                            RangeDestroy.config.oreSelect.replace(k, 0);
                                            RangeDestroy.config.oreEnable.replace(k, false);
                                            Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(k));
                                            if (p != null) {
                                                Command.sendInfoMessage(p, "ore " + RangeDestroy.config.ores.getFirst().name + " OFF");
                                            }
                                        }
                                        if (v > s) {
                                            RangeDestroy.config.oreSelect.replace(k, v - 1);
                                        }
                                    });
                                    saveConfig();
                                    return 1;
                                })
                )
                .then(
                        Commands.argument("name", StringArgumentType.string())
                                .executes(c -> {
                                    int size = RangeDestroy.config.ores.size();
                                    if (size == 1) {
                                        return Command.sendErrorMessage(c, "cannot be deleted because the setting will be lost.");
                                    }

                                    String name = c.getArgument("name", String.class);
                                    int s = indexOf(RangeDestroy.config.ores, name);
                                    if (s == -1) {
                                        return Command.sendErrorMessage(c, "not found name");
                                    }
                                    name = RangeDestroy.config.ores.get(s).name;
                                    RangeDestroy.config.ores.remove(s);
                                    Command.sendBroadcast(c, "ore " + name + " is deleted.");
                                    RangeDestroy.config.oreSelect.forEach((k, v) -> {
                                        if (v == s) {
                                            RangeDestroy.config.oreSelect.replace(k, 0);
                                            RangeDestroy.config.oreEnable.replace(k, false);
                                            Player p = c.getSource().getServer().getPlayerList().getPlayer(UUID.fromString(k));
                                            if (p != null) {
                                                Command.sendInfoMessage(p, "ore " + RangeDestroy.config.ores.getFirst().name + " OFF");
                                            }
                                        }
                                        if (v > s) {
                                            RangeDestroy.config.oreSelect.replace(k, v - 1);
                                        }
                                    });
                                    saveConfig();
                                    return 1;
                                })
                );
    }

    /**
     * Ore names are checked in execute_ore the same way as tree and ground names.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ore_name() {
        return createCommandStringArgs("name", "name", Command::execute_ore);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ore_destroyUnder() {
        return createCommandBoolArgs("destroyUnder", Command::execute_ore);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ore_autoCollect() {
        return createCommandBoolArgs("autoCollect", Command::execute_ore);
    }

    /**
     * Both reading and setting need the permission level, as in the tree and ground subtrees.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ore_invalidCreative() {
        return createCommandProtectedBoolArgs("invalidCreative", Command::execute_ore);
    }

    /**
     * Shows a yellow overlay text to one player; returns 0 in every case, and the callers ignore
     * that result.
     */
    private static int sendInfoMessage(Player player, String str) {
        if (player == null) {
            return 0;
        }
        // The overlay form shows the text outside the chat log, so these OFF notices do not stay
        // in the chat history.
        player.sendOverlayMessage(Component.literal("RangeDestroy: " + str).withStyle((q) -> q.withColor(ChatFormatting.YELLOW)));
        return 0;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ore_toolDamageMode() {
        return createCommandIntArgs("toolDamageMode", 0, 2, Command::execute_ore);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ore_toolDamage() {
        return createCommandIntArgs("toolDamage", 0, 2, Command::execute_ore);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> ore_toolBreak() {
        return createCommandBoolArgs("toolBreak", Command::execute_ore);
    }

    /**
     * Returns 0 like every error helper, so Brigadier reports the command as having produced no
     * result.
     */
    private static int sendToolDamageModeError(CommandContext<CommandSourceStack> c) {
        return sendErrorMessage(c, "toolDamage must be 0, 1, or 2. (0=keep, 1=damage and continue, 2=damage and stop)");
    }

    /**
     * Errors are sent only when a player ran the command; from the console or a command block
     * nothing is printed and 0 is returned.
     */
    private static int sendErrorMessage(CommandContext<CommandSourceStack> c, String str) {
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        // Sent to the source rather than straight to p, in red with the "RangeDestroy: " prefix.
        c.getSource().sendSystemMessage(Component.literal("RangeDestroy: " + str).withStyle((q) -> q.withColor(ChatFormatting.RED)));
        return 0;
    }

    /**
     * Reply to the executing player only, with the "RangeDestroy: " prefix; returns 1 on success
     * and 0 when the source is not a player.
     */
    private static int sendExecuter(CommandContext<CommandSourceStack> c, String str){
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        c.getSource().sendSystemMessage(Component.literal("RangeDestroy: " + str));
        return 1;
    }

    /**
     * Formats "target. col: value" without a prefix. Example: target "tree[A]", col "leavesRange",
     * value 5 gives "tree[A]. leavesRange: 5". str.toString throws if the value is null.
     */
    private static int sendExecuter(CommandContext<CommandSourceStack> c, String target, String col, Object str){
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        c.getSource().sendSystemMessage(Component.literal(target + ". " + col + ": " + str.toString()));
        return 1;
    }

    /**
     * Broadcasts in aqua to all online players, but only when a player ran the command; a
     * non-player source gets no message and a 0 result.
     */
    private static int sendBroadcast(CommandContext<CommandSourceStack> c, String str){
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        c.getSource().getServer().getPlayerList().broadcastSystemMessage(Component.literal("RangeDestroy: " + str).withStyle((q) -> q.withColor(ChatFormatting.AQUA)), false);
        return 1;
    }

    /**
     * Builds the same "target. col: value" text as the detailed sendExecuter, then hands it to the
     * plain broadcast, which adds the "RangeDestroy: " prefix.
     */
    private static int sendBroadcast(CommandContext<CommandSourceStack> c, String target, String col, Object str){
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        return sendBroadcast(c, target + ". " + col + ": " + str.toString());
    }

    /**
     * Shows or sets one field of the tree entry the executing player has selected. Without a value
     * it replies to that player only; with a value it stores the value, saves and broadcasts.
     */
    private static int execute_tree(CommandContext<CommandSourceStack> c) {
        // check executer
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        // The selection map is keyed by the string Common.getPlayerUuid returns, so keys must be
        // built the same way wherever entries are added.
        String uuid = Common.getPlayerUuid(p);
        // A player with no tree selection entry gets no reply and 0, and no setting is changed.
        if (!RangeDestroy.config.treeSelect.containsKey(uuid)) {
            return 0;
        }
        // The stored index is used unchecked by trees.get below; the insert, delete and reload
        // steps above exist to keep it in range.
        int select = RangeDestroy.config.treeSelect.get(uuid);
        // Node 0 is the "range.destroy" root, node 1 the kind literal ("tree") and node 2 the
        // setting literal, whose name picks the switch case below.
        String target = c.getNodes().get(1).getNode().getName();
        String arg = c.getNodes().get(2).getNode().getName();

        // A parsed value adds a fourth node, so three or fewer nodes means only the setting
        // literal was typed and the current value is shown.
        if (c.getNodes().size() <= 3) {
            // no value given: show the current setting
            switch (arg) {
                case "name" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).name); }
                case "leavesRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).leavesRange); }
                case "destroyUnderLog" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).destroyUnderLog); }
                case "autoCollect" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).autoCollect); }
                case "keepLeavesRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).keepLeavesRange); }
                case "leavesToolDamage" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).leavesToolDamage); }
                case "invalidCreative" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).invalidCreative); }
                // Both literals read the same field; the read path shows
                // ModConfig.toToolDamageModeDisplay's form, while the set path broadcasts the
                // stored integer.
                case "toolDamage", "toolDamageMode" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, ModConfig.toToolDamageModeDisplay(RangeDestroy.config.trees.get(select).toolDamageMode)); }
                case "toolBreak" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).toolBreak); }
                default -> { return sendErrorMessage(c, "syntax error"); }
            }
        }
        switch (arg) {
            // Renames the selected entry; oldname is kept so the broadcast shows the entry under
            // its old label.
            case "name": {
                String oldname = RangeDestroy.config.trees.get(select).name;
                String value = c.getArgument("name", String.class);
                // isBlank is also true for an empty string, so it covers both tests; such names
                // are refused before anything changes.
                if (value.isEmpty() || value.isBlank()) {
                    return sendErrorMessage(c, "no name");
                }
                // Insert and delete take either an integer index or a name in the same position,
                // so a name starting with a digit would be hard to tell apart from an index there.
                if (Character.isDigit(value.charAt(0))) {
                    return sendErrorMessage(c, "first character cannot be a number.");
                }
                // The search covers the whole list, including the selected entry, so renaming an
                // entry to its own current name is refused as a duplicate.
                if (indexOf(RangeDestroy.config.trees, value) >= 0) {
                    return sendErrorMessage(c, "this name already exists");
                }
                // Only the name changes; selections are stored by index, so no select map needs
                // updating after a rename.
                RangeDestroy.config.trees.get(select).name = value;
                saveConfig();
                // Example: renaming entry "A" to "B" broadcasts "RangeDestroy: tree[A]. name: B".
                return sendBroadcast(c, target + "[" + oldname + "]", arg, RangeDestroy.config.trees.get(select).name);
            }
            case "leavesRange": {
                RangeDestroy.config.trees.get(select).leavesRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).leavesRange);
            }
            case "destroyUnderLog": {
                RangeDestroy.config.trees.get(select).destroyUnderLog = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).destroyUnderLog);
            }
            case "autoCollect": {
                RangeDestroy.config.trees.get(select).autoCollect = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).autoCollect);
            }
            case "keepLeavesRange": {
                RangeDestroy.config.trees.get(select).keepLeavesRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).keepLeavesRange);
            }
            case "leavesToolDamage": {
                RangeDestroy.config.trees.get(select).leavesToolDamage = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).leavesToolDamage);
            }
            case "invalidCreative": {
                RangeDestroy.config.trees.get(select).invalidCreative = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).invalidCreative);
            }
            // The bounded argument type already limits the value to 0..2; isToolDamageMode and
            // normalizeToolDamageMode are applied on top before storing.
            case "toolDamage", "toolDamageMode": {
                int toolDamageMode = c.getArgument("value", Integer.class);
                // A value that ModConfig does not accept gets the fixed help text and leaves the
                // field unchanged.
                if (!ModConfig.isToolDamageMode(toolDamageMode)) {
                    return sendToolDamageModeError(c);
                }
                // The stored value is whatever normalizeToolDamageMode returns for the accepted
                // input, and that stored value is what the broadcast shows.
                RangeDestroy.config.trees.get(select).toolDamageMode = ModConfig.normalizeToolDamageMode(toolDamageMode);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).toolDamageMode);
            }
            case "toolBreak": {
                RangeDestroy.config.trees.get(select).toolBreak = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.trees.get(select).name + "]", arg, RangeDestroy.config.trees.get(select).toolBreak);
            }
            default: {
                return sendErrorMessage(c, "syntax error");
            }
        }
    }

    /**
     * Shows or sets one field of the ground entry the executing player has selected, following the
     * same node-name scheme and reply rules as execute_tree.
     */
    private static int execute_ground(CommandContext<CommandSourceStack> c) {
        // check executer
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        String uuid = Common.getPlayerUuid(p);
        if (!RangeDestroy.config.groundSelect.containsKey(uuid)) {
            return 0;
        }
        int select = RangeDestroy.config.groundSelect.get(uuid);
        String target = c.getNodes().get(1).getNode().getName();
        String arg = c.getNodes().get(2).getNode().getName();

        // Three nodes (root, "ground", setting literal) means no value was given, so the current
        // value is shown to the executing player only.
        if (c.getNodes().size() <= 3) {
            // no value given: show the current setting
            switch (arg) {
                case "name" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).name); }
                case "leftRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).leftRange); }
                case "rightRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).rightRange); }
                case "upRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).upRange); }
                case "downRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).downRange); }
                case "frontRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).frontRange); }
                case "backRange" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).backRange); }
                case "destroyUnder" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).destroyUnder); }
                case "autoCollect" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).autoCollect); }
                case "connectOnly" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).connectOnly); }
                case "sameOnly" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).sameOnly); }
                case "pickaxeOverShovel" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).pickaxeOverShovel); }
                case "invalidCreative" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).invalidCreative); }
                case "toolDamage", "toolDamageMode" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, ModConfig.toToolDamageModeDisplay(RangeDestroy.config.grounds.get(select).toolDamageMode)); }
                case "toolBreak" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).toolBreak); }
                default -> { return sendErrorMessage(c, "syntax error"); }
            }
        }
        switch (arg) {
            // Same name rules as for trees: no blank name, no leading digit, no name already used
            // by any ground entry, including the selected one.
            case "name": {
                String oldname = RangeDestroy.config.grounds.get(select).name;
                String value = c.getArgument("name", String.class);
                if (value.isEmpty() || value.isBlank()) {
                    return sendErrorMessage(c, "no name");
                }
                if (Character.isDigit(value.charAt(0))) {
                    return sendErrorMessage(c, "first character cannot be a number.");
                }
                if (indexOf(RangeDestroy.config.grounds, value) >= 0) {
                    return sendErrorMessage(c, "this name already exists");
                }
                RangeDestroy.config.grounds.get(select).name = value;
                saveConfig();
                return sendBroadcast(c, target + "[" + oldname + "]", arg, RangeDestroy.config.grounds.get(select).name);
            }
            case "leftRange": {
                RangeDestroy.config.grounds.get(select).leftRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).leftRange);
            }
            case "rightRange": {
                RangeDestroy.config.grounds.get(select).rightRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).rightRange);
            }
            case "upRange": {
                RangeDestroy.config.grounds.get(select).upRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).upRange);
            }
            case "downRange": {
                RangeDestroy.config.grounds.get(select).downRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).downRange);
            }
            case "frontRange": {
                RangeDestroy.config.grounds.get(select).frontRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).frontRange);
            }
            case "backRange": {
                RangeDestroy.config.grounds.get(select).backRange = c.getArgument("value", Integer.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).backRange);
            }
            case "destroyUnder": {
                RangeDestroy.config.grounds.get(select).destroyUnder = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).destroyUnder);
            }
            case "autoCollect": {
                RangeDestroy.config.grounds.get(select).autoCollect = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).autoCollect);
            }
            case "connectOnly": {
                RangeDestroy.config.grounds.get(select).connectOnly = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).connectOnly);
            }
            case "sameOnly": {
                RangeDestroy.config.grounds.get(select).sameOnly = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).sameOnly);
            }
            case "pickaxeOverShovel": {
                RangeDestroy.config.grounds.get(select).pickaxeOverShovel = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).pickaxeOverShovel);
            }
            case "invalidCreative": {
                RangeDestroy.config.grounds.get(select).invalidCreative = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).invalidCreative);
            }
            // Both literals store into toolDamageMode after the same ModConfig check and
            // normalisation as in execute_tree.
            case "toolDamage", "toolDamageMode": {
                int toolDamageMode = c.getArgument("value", Integer.class);
                if (!ModConfig.isToolDamageMode(toolDamageMode)) {
                    return sendToolDamageModeError(c);
                }
                RangeDestroy.config.grounds.get(select).toolDamageMode = ModConfig.normalizeToolDamageMode(toolDamageMode);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).toolDamageMode);
            }
            case "toolBreak": {
                RangeDestroy.config.grounds.get(select).toolBreak = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.grounds.get(select).name + "]", arg, RangeDestroy.config.grounds.get(select).toolBreak);
            }
            default: {
                return sendErrorMessage(c, "syntax error");
            }
        }
    }

    /**
     * Shows or sets one field of the ore entry the executing player has selected; ore knows only
     * name, destroyUnder, autoCollect, invalidCreative, tool damage and toolBreak.
     */
    private static int execute_ore(CommandContext<CommandSourceStack> c) {
        // check executer
        Player p = c.getSource().getPlayer();
        if (p == null) {
            return 0;
        }
        String uuid = Common.getPlayerUuid(p);
        if (!RangeDestroy.config.oreSelect.containsKey(uuid)) {
            return 0;
        }
        int select = RangeDestroy.config.oreSelect.get(uuid);
        String target = c.getNodes().get(1).getNode().getName();
        String arg = c.getNodes().get(2).getNode().getName();

        // Node 2 names the ore setting; any other literal falls to the "syntax error" reply.
        if (c.getNodes().size() <= 3) {
            // no value given: show the current setting
            switch (arg) {
                case "name" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).name); }
                case "destroyUnder" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).destroyUnder); }
                case "autoCollect" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).autoCollect); }
                case "invalidCreative" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).invalidCreative); }
                case "toolDamage", "toolDamageMode" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, ModConfig.toToolDamageModeDisplay(RangeDestroy.config.ores.get(select).toolDamageMode)); }
                case "toolBreak" -> { return sendExecuter(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).toolBreak); }
                default -> { return sendErrorMessage(c, "syntax error"); }
            }
        }
        switch (arg) {
            case "name": {
                String oldname = RangeDestroy.config.ores.get(select).name;
                String value = c.getArgument("name", String.class);
                if (value.isEmpty() || value.isBlank()) {
                    return sendErrorMessage(c, "no name");
                }
                if (Character.isDigit(value.charAt(0))) {
                    return sendErrorMessage(c, "first character cannot be a number.");
                }
                if (indexOf(RangeDestroy.config.ores, value) >= 0) {
                    return sendErrorMessage(c, "this name already exists");
                }
                RangeDestroy.config.ores.get(select).name = value;
                saveConfig();
                return sendBroadcast(c, target + "[" + oldname + "]", arg, RangeDestroy.config.ores.get(select).name);
            }
            case "destroyUnder": {
                RangeDestroy.config.ores.get(select).destroyUnder = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).destroyUnder);
            }
            case "autoCollect": {
                RangeDestroy.config.ores.get(select).autoCollect = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).autoCollect);
            }
            case "invalidCreative": {
                RangeDestroy.config.ores.get(select).invalidCreative = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).invalidCreative);
            }
            // Same check and normalisation as the tree and ground tool damage setters, applied to
            // the selected ore entry.
            case "toolDamage", "toolDamageMode": {
                int toolDamageMode = c.getArgument("value", Integer.class);
                if (!ModConfig.isToolDamageMode(toolDamageMode)) {
                    return sendToolDamageModeError(c);
                }
                RangeDestroy.config.ores.get(select).toolDamageMode = ModConfig.normalizeToolDamageMode(toolDamageMode);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).toolDamageMode);
            }
            case "toolBreak": {
                RangeDestroy.config.ores.get(select).toolBreak = c.getArgument("value", Boolean.class);
                saveConfig();
                return sendBroadcast(c, target + "[" + RangeDestroy.config.ores.get(select).name + "]", arg, RangeDestroy.config.ores.get(select).toolBreak);
            }
            default: {
                return sendErrorMessage(c, "syntax error");
            }
        }
    }

    /**
     * SafeVarargs silences the generic varargs warning; the array is only iterated, never stored
     * or exposed.
     */
    @SafeVarargs
    private static LiteralArgumentBuilder<CommandSourceStack> createCommandTree(String name, LiteralArgumentBuilder<CommandSourceStack>... children) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal(name);
        // Children are attached in the order given; with no children the literal is returned bare
        // and is not executable.
        for (LiteralArgumentBuilder<CommandSourceStack> child : children) {
            command.then(child);
        }
        return command;
    }

    /**
     * A literal with no argument whose callback needs the configured permission level to run at
     * all.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createCommandNoArgs(String name, com.mojang.brigadier.Command<CommandSourceStack> callback) {
        return Commands.literal(name)
                .requires(Command::hasCommandPermission)
                .executes(callback);
    }

    /**
     * Anyone may read the flag with the bare literal; the "value" child, which sets it, is hidden
     * from sources below the permission level.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createCommandBoolArgs(String name, com.mojang.brigadier.Command<CommandSourceStack> callback) {
        return Commands.literal(name)
                .executes(callback)
                .then(
                        Commands.argument("value", BoolArgumentType.bool())
                                .requires(Command::hasCommandPermission)
                                .executes(callback)
                );
    }

    /**
     * The requires is on the literal itself, so both reading and setting need the permission
     * level.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createCommandProtectedBoolArgs(String name, com.mojang.brigadier.Command<CommandSourceStack> callback) {
        return Commands.literal(name)
                .requires(Command::hasCommandPermission)
                .executes(callback)
                .then(
                        Commands.argument("value", BoolArgumentType.bool())
                                .executes(callback)
                );
    }

    /**
     * The min and max bounds are enforced by Brigadier while parsing, so out-of-range input never
     * reaches the callback.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createCommandIntArgs(String name, int min, int max, com.mojang.brigadier.Command<CommandSourceStack> callback) {
        return Commands.literal(name)
                .executes(callback)
                .then(
                        Commands.argument("value", IntegerArgumentType.integer(min, max))
                                .requires(Command::hasCommandPermission)
                                .executes(callback)
                );
    }

    /**
     * The argument name is a parameter so the callback can read it back under that name;
     * StringArgumentType.string accepts one word or a quoted phrase.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createCommandStringArgs(String name, String argument, com.mojang.brigadier.Command<CommandSourceStack> callback) {
        return Commands.literal(name)
                .executes(callback)
                .then(
                        Commands.argument(argument, StringArgumentType.string())
                                .requires(Command::hasCommandPermission)
                                .executes(callback)
                );
    }

    /**
     * Uses the level stored in the config at the time of the check, so a change through the
     * commandPermission command takes effect without rebuilding the tree.
     */
    private static boolean hasCommandPermission(CommandSourceStack source) {
        return hasCommandPermission(source, RangeDestroy.config.commandPermission);
    }

    /**
     * Turns the numeric level into a PermissionLevel with byId and asks the source's permission
     * set whether it holds that command level.
     */
    private static boolean hasCommandPermission(CommandSourceStack source, int permissionLevel) {
        return source.permissions().hasPermission(new Permission.HasCommandLevel(PermissionLevel.byId(permissionLevel)));
    }

    /**
     * Every change in this class ends with this call, so the file always holds the full current
     * config object.
     */
    private static void saveConfig() {
        // Writing under RangeDestroy.LOCK_CONFIG keeps this save from running while other code
        // holds the same lock.
        synchronized (RangeDestroy.LOCK_CONFIG) {
            ConfigManager.saveConfig(RangeDestroy.config);
        }
    }

    /**
     * Linear search that returns the index of the first entry whose name equals the given one
     * exactly, or -1 when none matches or the list is empty.
     */
    private static <T extends ModConfig.Base> int indexOf(List<T> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            T t = list.get(i);
            // Entries with a null name are skipped instead of causing an exception; the comparison
            // is case-sensitive, so "Oak" and "oak" are different names.
            if (t.name != null && t.name.equals(name)) {
                return i;
            }
        }
        return -1;
    }
}

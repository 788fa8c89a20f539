/*
 * Finds and breaks a whole group of blocks around a block a player is breaking, in one of three
 * modes: a tree (connected logs plus nearby leaves), a ground area (a box set by the player's
 * facing, optionally limited to connected blocks) or an ore vein (touching blocks with the same
 * id). A caller first sets the context with init, then calls destroyTree, destroyGround or
 * destroyOre. Each of these checks the player's per-UUID switch and selected preset, fills the
 * shared work lists by flood fill or box scan, and hands destroyList to breakBlocks. breakBlocks
 * removes each block and spawns its precomputed drops at the block or at the player. It also moves
 * newly spawned experience orbs and wears the tool according to the preset's damage mode.
 */
package com.alrorio.range_destroy;

import com.alrorio.range_destroy.config.ModConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An instance carries mutable state from init through one destroy call: the context fields, the
 * work lists and a one-shot sound flag. The lists are cleared at the start of each destroy call,
 * not in init.
 */
public class Destroyer {
	private static final Logger LOGGER = LoggerFactory.getLogger("range_destroy");

	public ServerLevel world;
	public Player player;
	public BlockPos pos;
	public BlockState state;
	/**
	 * Used only when singleBreakSound is on. It is set after the first removed block plays its
	 * break effect, so one run produces one effect. init resets it for the next run.
	 */
	private boolean breakSoundPlayed;
	// 破壊ツール
	public ItemStack tool;

	/**
	 * Description ids of the held item and the struck block. compareArray matches them against the
	 * preset id lists.
	 */
	public String itemId;
	public String blockId;

	/**
	 * Work queue of blocks whose neighbours still need checking, always read from the front. Tree
	 * logs are pushed to the front, while leaves and flood-fill entries are appended to the back.
	 */
	public List<BlockInfo> searchList = new ArrayList<>();
	/**
	 * Used by tree mode only. It holds every position classified so far and is searched by
	 * position with a linear scan, so each lookup grows with the tree.
	 */
	public List<BlockInfo> checkedList = new ArrayList<>();
	/**
	 * Blocks to break, in the order breakBlocks processes them. In tree mode, ore mode and
	 * connected ground mode the start block is entered first.
	 */
	public List<BlockInfo> destroyList = new ArrayList<>();
	/**
	 * Visited set for ground and ore modes, used in place of checkedList's linear scans.
	 * Membership depends on BlockInfo's own equals and hashCode.
	 */
	public Set<BlockInfo> checkedHash = new HashSet<>(1024);

	/**
	 * Must run before any destroy call. It captures the level, the player, the struck position and
	 * its state, the main-hand stack used for loot and wear, and the two ids used for matching.
	 */
	public void init(ServerLevel world, Player player, BlockPos pos, BlockState state) {
		this.world = world;
		this.player = player;
		this.pos = pos;
		this.state = state;
		this.breakSoundPlayed = false;
		this.tool = player.getMainHandItem();
		this.itemId = tool.getItem().getDescriptionId();
		this.blockId = state.getBlock().getDescriptionId();
	}

	/**
	 * Matches either the whole id or a dot-separated suffix. For example,
	 * "block.minecraft.oak_log" matches both "oak_log" and "minecraft.oak_log", but not "ak_log",
	 * because the dot is required. An empty ids array returns false.
	 */
	private boolean compareArray(String target, String[] ids) {
		for (String id : ids) {
			if (target.equals(id) || target.endsWith("." + id)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tree mode starts only when the held item is in the axe list and the struck block is in the
	 * log list.
	 */
	private boolean checkStartTree(ModConfig.Tree treeConfig) {
		return compareArray(this.itemId, treeConfig.axeIds) && compareArray(this.blockId, treeConfig.logBlockIds);
	}

	/**
	 * The shovel list is tested first, so an item listed as both shovel and pickaxe can only start
	 * on dirt blocks. A pickaxe starts on stone blocks, and also on dirt blocks when
	 * pickaxeOverShovel is set.
	 */
	private boolean checkStartGround(ModConfig.Ground groundConfig) {
		if (compareArray(this.itemId, groundConfig.shovelIds)) {
			return compareArray(this.blockId, groundConfig.dirtBlockIds);
		} else if (compareArray(this.itemId, groundConfig.pickaxeIds)) {
			if (groundConfig.pickaxeOverShovel) {
				return compareArray(this.blockId, groundConfig.dirtBlockIds) || compareArray(this.blockId, groundConfig.stoneBlockIds);
			} else {
				return compareArray(this.blockId, groundConfig.stoneBlockIds);
			}
		}

		return false;
	}

	/**
	 * Ore mode needs both a listed pickaxe and a listed ore block. The vein is then limited to
	 * blocks with exactly the struck block's id.
	 */
	private boolean checkStartOre(ModConfig.Ore oreConfig) {
		return compareArray(this.itemId, oreConfig.pickaxeIds) && compareArray(this.blockId, oreConfig.oreBlockIds);
	}

	/**
	 * Handles the six face neighbours of a log, sending each to the handler for a leaf, a log or
	 * any other block.
	 */
	private void checkLogToLeafAndLog(ModConfig.Tree treeConfig, BlockInfo source, int offsetX, int offsetY, int offsetZ, int distance) {
		BlockInfo check = newBlockInfo(source, offsetX, offsetY, offsetZ);
		if (compareArray(check.blockId, treeConfig.leefBlockIds)) {
			LogToLeaf(treeConfig, source, check);
		} else if (compareArray(check.blockId, treeConfig.logBlockIds)) {
			LogToLog(treeConfig, source, check, distance);
		} else {
			LogToOther(source, check);
		}
	}

	/**
	 * Handles the twenty edge and corner neighbours of a log. These only extend the log network,
	 * so leaves are reached only through a face shared with a log or another leaf.
	 */
	private void checkLogToLogOnly(ModConfig.Tree treeConfig, BlockInfo source, int offsetX, int offsetY, int offsetZ, int distance) {
		BlockInfo check = newBlockInfo(source, offsetX, offsetY, offsetZ);
		if (compareArray(check.blockId, treeConfig.logBlockIds)) {
			LogToLog(treeConfig, source, check, distance);
		}
	}

	private void LogToLog(ModConfig.Tree treeConfig, BlockInfo source, BlockInfo check, int distance) {
		if (check.distance < 0) {
			// 処理済みブロックなので無視
			return;
		}

		// Each log position is added at most once, so each log is expanded only once.
		if (!containChecked(check)) {
			// ログ発見
			if (source.isFirstGroup) {

				// 下にあるログを破壊する
				if (check.pos.getY() < source.pos.getY() && !treeConfig.destroyUnderLog) {
				} else {
					check.distance = 0; // 距離(ログはなし)
					// Pushing logs to the front means every log connected to the start is expanded
					// before any queued leaf. This lets the first tree claim its logs before leaf
					// expansion can label them as belonging to another tree.
					this.searchList.addFirst(check);
					this.checkedList.add(check);
					this.destroyList.add(check);
				}
			} else {
				// A log in the other group is searched so that its leaves can be claimed, but it
				// is never added to destroyList.
				check.isFirstGroup = false;
				check.otherDistance = 0; // ログは0
				this.searchList.addFirst(check);
				this.checkedList.add(check);
			}
		}
	}


	/**
	 * Classifies a leaf touching a log. For the first tree the leaf gets distance 1. For another
	 * tree it gets otherDistance 1. Either way the leaf type does not matter.
	 */
	private void LogToLeaf(ModConfig.Tree treeConfig, BlockInfo source, BlockInfo check) {
		if (check.distance < 0) {
			// 処理済みブロックなので無視
			return;
		}

		int index = searchChecked(check);

		// 確認済み判定
		if (index == -1) {
			// 新規処理
			if (source.isFirstGroup) {
				// 周囲のログから発生したリーフ
				check.distance = 1; // ログに繋がっているのでリーフの種類に限らず距離は1
				// With leavesRange 0, leaves that touch the first tree are only marked checked.
				// They are neither broken nor expanded.
				if (treeConfig.leavesRange > 0) {
					this.searchList.add(check);
					this.checkedList.add(check);
					this.destroyList.add(check);
				} else {
					this.checkedList.add(check);
				}
			} else {
				check.isFirstGroup = false;
				check.otherDistance = 1; // ログに繋がっているのでリーフの種類に限らず距離は1
				// The leaf is expanded only while it is strictly inside keepLeavesRange. For
				// example, with keepLeavesRange 1, a leaf touching a neighbouring log is recorded
				// but does not spread.
				if (check.otherDistance < treeConfig.keepLeavesRange) {
					this.searchList.add(check);
					this.checkedList.add(check);
				} else {
					this.checkedList.add(check);
				}
			}
		} else {
			// 確認済なので処理に迷う
			BlockInfo find = this.checkedList.get(index);
			if (source.isFirstGroup) {
				// A leaf already at distance 0 or 1 cannot be improved. Otherwise it is pulled
				// back to distance 1, queued again and put into destroyList, either by replacing
				// its old entry or by being added.
				if (find.distance <= 1) {
					// 既存のリーフ、何もしない
				} else {
					// 既存のリーフ...修正
					check.distance = 1; // ログに繋がっているのでリーフの種類に限らず距離は1
					this.searchList.add(check);
					index = searchDestroy(check);
					if (index == -1) {
						this.destroyList.add(check);
					} else {
						this.destroyList.set(index, check);
					}
				}
			} else {
				check.isFirstGroup = false;
				check.otherDistance = 1; // ログに繋がっているのでリーフの種類に限らず距離は1
				// A leaf already recorded for the first tree can be reclaimed by a neighbouring
				// tree's log. It is then dropped from destroyList, so leaves that also belong to
				// another tree stay in place.
				if (find.otherDistance <= check.otherDistance) {
					// 既存のリーフ、何もしない
				} else {
					if (check.otherDistance < treeConfig.keepLeavesRange) {
						this.searchList.add(check);
						this.checkedList.set(index, check);

						index = searchDestroy(check);
						if (index != -1) {
							this.destroyList.remove(index);
						}
					}
				}
			}
		}
	}

	/**
	 * Records a non-leaf, non-log face neighbour of a log as checked with distance -1, so that the
	 * position is listed as already handled.
	 */
	private void LogToOther(BlockInfo source, BlockInfo check) {
		if (check.distance < 0) {
			// 処理済みブロックなので無視
			return;
		}

		check.distance = -1;
		this.checkedList.add(check); // 原木のときとだけとりあえず確認済みに入れておく。距離のアップデート防止
	}

	/**
	 * Visits all 26 neighbours of a log. The six face neighbours may be leaves or logs, and the
	 * remaining twenty are only checked for logs.
	 */
	private void checkLogToGroup(ModConfig.Tree treeConfig, BlockInfo target) {
		// 上
		checkLogToLogOnly(treeConfig, target, -1, 1, -1, 3);	// 左前
		checkLogToLogOnly(treeConfig, target, 0, 1, -1, 2);	// 中前
		checkLogToLogOnly(treeConfig, target, 1, 1, -1, 3);	// 右前

		checkLogToLogOnly(treeConfig, target, -1, 1, 0, 2);	// 左中
		checkLogToLeafAndLog(treeConfig, target, 0, 1, 0, 1);	// 中中
		checkLogToLogOnly(treeConfig, target, 1, 1, 0, 2);	// 右中

		checkLogToLogOnly(treeConfig, target, -1, 1, 1, 3);	// 左後
		checkLogToLogOnly(treeConfig, target, 0, 1, 1, 2);		// 中後
		checkLogToLogOnly(treeConfig, target, 1, 1, 1, 3);	// 右後

		// 横
		checkLogToLogOnly(treeConfig, target, -1, 0, -1, 2);	// 左前
		checkLogToLeafAndLog(treeConfig, target, 0, 0, -1, 1);	// 中前
		checkLogToLogOnly(treeConfig, target, 1, 0, -1, 2);	// 右前

		checkLogToLeafAndLog(treeConfig, target, -1, 0, 0, 1);	// 左中
		// 中中は自身
		checkLogToLeafAndLog(treeConfig, target, 1, 0, 0, 1);	// 右中

		checkLogToLogOnly(treeConfig, target, -1, 0, 1, 2);	// 左後
		checkLogToLeafAndLog(treeConfig, target, 0, 0, 1, 1);	// 中後
		checkLogToLogOnly(treeConfig, target, 1, 0, 1, 2);	// 右後

		// 下
		checkLogToLogOnly(treeConfig, target, -1, -1, -1, 3);	// 左前
		checkLogToLogOnly(treeConfig, target, 0, -1, -1, 2);	// 中前
		checkLogToLogOnly(treeConfig, target, 1, -1, -1, 3);	// 右前

		checkLogToLogOnly(treeConfig, target, -1, -1, 0, 2);	// 左中
		checkLogToLeafAndLog(treeConfig, target, 0, -1, 0, 1);	// 中中
		checkLogToLogOnly(treeConfig, target, 1, -1, 0, 2);	// 右中

		checkLogToLogOnly(treeConfig, target, -1, -1, 1, 3);	// 左後
		checkLogToLogOnly(treeConfig, target, 0, -1, 1, 2);	// 中後
		checkLogToLogOnly(treeConfig, target, 1, -1, 1, 3);	// 右後
	}

	/**
	 * Handles a face neighbour of a leaf, sending it to the handler for a leaf, a log or any other
	 * block.
	 */
	private void checkLeafToLeafAndLog(ModConfig.Tree treeConfig, BlockInfo source, int offsetX, int offsetY, int offsetZ) {
		BlockInfo check = newBlockInfo(source, offsetX, offsetY, offsetZ);
		if (compareArray(check.blockId, treeConfig.leefBlockIds)) {
			LeafToLeaf(treeConfig, source, check);
		} else if (compareArray(check.blockId, treeConfig.logBlockIds)) {
			LeafToLog(source, check);
		} else {
			LeafToOther(treeConfig, source, check);
		}
	}

	/**
	 * A log reached from a leaf is always treated as part of another tree. First-group logs are
	 * already in checkedList by the time any leaf is expanded, so containChecked keeps them from
	 * being relabelled.
	 */
	private void LeafToLog(BlockInfo source, BlockInfo check) {
		if (check.distance < 0) {
			// 処理済みブロックなので無視
			return;
		}

		if (!containChecked(check)) {
			check.isFirstGroup = false;
			check.otherDistance = 0; // ログは0
			this.searchList.addFirst(check);
			this.checkedList.add(check);
		}
	}

	/**
	 * Spreads leaf distances one step at a time. The first tree counts distance from its logs.
	 * Other trees count otherDistance from theirs.
	 */
	private void LeafToLeaf(ModConfig.Tree treeConfig, BlockInfo source, BlockInfo check) {
		if (check.distance < 0) {
			// 処理済みブロックなので無視
			return;
		}

		int index = searchChecked(check);

		// 確認済み判定
		if (index == -1) {
			// 新規処理
			if (source.isFirstGroup) {
				// Example: with leavesRange 4 and keepLeavesRange 2, leaves at distance 1 to 4 are
				// broken and expanded. Distances 5 and 6 are only expanded, which lets them meet
				// other trees' logs. Distance 7 is recorded and stops there.
				check.distance = source.distance + 1;

				if (check.distance <= treeConfig.leavesRange) {
					this.searchList.add(check);
					this.checkedList.add(check);
					this.destroyList.add(check);
				} else if (check.distance <= treeConfig.leavesRange + treeConfig.keepLeavesRange) {
					this.searchList.add(check);
					this.checkedList.add(check);
				} else {
					this.checkedList.add(check);
				}
			} else {
				check.isFirstGroup = false;
				check.otherDistance = source.otherDistance + 1;

				if (check.otherDistance < treeConfig.keepLeavesRange) {
					this.searchList.add(check);
					this.checkedList.add(check);
				} else {
					this.checkedList.add(check);
				}
			}
		} else {
			// 確認済なので処理に迷う
			BlockInfo find = this.checkedList.get(index);
			if (source.isFirstGroup) {
				// The flag tested here belongs to the new entry. newBlockInfo does not set it, so
				// its value comes from BlockInfo's default.
				if (check.isFirstGroup) {
					check.distance = source.distance + 1;
					// A leaf is revisited only when the new path is shorter. It then falls into
					// the same three bands as a new leaf, replacing its stored entry in each case.
					if (find.distance <= check.distance) {
						// 既存のリーフ、何もしない
					} else {
						// 既存のリーフ...修正

						if (check.distance <= treeConfig.leavesRange) {
							// ちゃんと記載しているので影響なし
							this.searchList.add(check);
							this.checkedList.set(index, check);

							index = searchDestroy(check);
							if (index == -1) {
								this.destroyList.add(check);
							} else {
								this.destroyList.set(index, check);
							}
						} else if (check.distance <= treeConfig.leavesRange + treeConfig.keepLeavesRange) {
							// ちゃんと記載しているので影響なし
							this.searchList.add(check);
							this.checkedList.set(index, check);
						} else {
							this.checkedList.set(index, check);
						}
					}
				}
			} else {
				check.isFirstGroup = false;
				check.otherDistance = source.otherDistance + 1;
				// A neighbouring tree takes over a leaf when its path is shorter than the one
				// stored.
				if (find.otherDistance <= check.otherDistance) {
					// 既存のリーフ、何もしない
				} else {
					if (check.otherDistance < treeConfig.keepLeavesRange) {
						this.searchList.add(check);
					}

					// The two tests differ on purpose at the boundary. For example, with
					// keepLeavesRange 3, a leaf at otherDistance 3 is taken out of destroyList and
					// kept, but it is not expanded further.
					if (check.otherDistance <= treeConfig.keepLeavesRange) {
						this.checkedList.set(index, check);

						index = searchDestroy(check);
						if (index != -1) {
							this.destroyList.remove(index);
						}
					}
				}
			}
		}
	}

	/**
	 * Same as LogToOther, but reached from a leaf. The non-tree block is only recorded, with
	 * distance -1.
	 */
	private void LeafToOther(ModConfig.Tree treeConfig, BlockInfo source, BlockInfo check) {
		if (check.distance < 0) {
			// 処理済みブロックなので無視
			return;
		}

		check.distance = -1;
		this.checkedList.add(check); // とりあえず確認済みに入れておく。距離のアップデート防止
	}

	/**
	 * Leaves spread only through their six faces, so distance counts face steps. A diagonal leaf
	 * is two steps away.
	 */
	private void checkLeafToGroup(ModConfig.Tree treeConfig, BlockInfo target) {
		checkLeafToLeafAndLog(treeConfig, target, 0, 1, 0);	// 上

		// 左中右中
		checkLeafToLeafAndLog(treeConfig, target, -1, 0, 0);
		checkLeafToLeafAndLog(treeConfig, target, 1, 0, 0);

		// 前中後中
		checkLeafToLeafAndLog(treeConfig, target, 0, 0, -1);
		checkLeafToLeafAndLog(treeConfig, target, 0, 0, 1);

		checkLeafToLeafAndLog(treeConfig, target, 0, -1, 0);	// 下
	}

	/**
	 * Neighbours below the start block's height are skipped before any lookup unless destroyUnder
	 * is set. A neighbour joins the vein only when its id exactly equals its source's id. Every
	 * visited position is recorded whether it matches or not.
	 */
	private void OreToOre(ModConfig.Ore oreConfig, BlockInfo base, BlockInfo source, int offsetX, int offsetY, int offsetZ) {
		if (!oreConfig.destroyUnder && source.pos.getY() + offsetY < base.pos.getY()) {
			return;
		}

		BlockInfo check = newBlockInfo(source, offsetX, offsetY, offsetZ);
		if (!this.checkedHash.contains(check)) {
			if (source.blockId.equals(check.blockId)) {
				this.searchList.add(check);
				this.checkedHash.add(check);
				this.destroyList.add(check);
			} else {
				this.checkedHash.add(check);
			}
		}
	}

	/**
	 * Uses all 26 neighbours, so veins linked only by an edge or a corner are still followed. No
	 * distance cap is applied, so the fill continues as far as matching blocks connect.
	 */
	private void OreToGroup(ModConfig.Ore oreConfig, BlockInfo base, BlockInfo target) {
		OreToOre(oreConfig, base, target, -1, 1, -1);	// 上前左
		OreToOre(oreConfig, base, target, 0, 1, -1);	// 上前中
		OreToOre(oreConfig, base, target, 1, 1, -1);	// 上前右

		OreToOre(oreConfig, base, target, -1, 1, 0);	// 上中左
		OreToOre(oreConfig, base, target, 0, 1, 0);	// 上中中
		OreToOre(oreConfig, base, target, 1, 1, 0);	// 上中右

		OreToOre(oreConfig, base, target, -1, 1, 1);	// 上後左
		OreToOre(oreConfig, base, target, 0, 1, 1);	// 上後中
		OreToOre(oreConfig, base, target, 1, 1, 1);	// 上後右

		OreToOre(oreConfig, base, target, -1, 0, -1);	// 中前左
		OreToOre(oreConfig, base, target, 0, 0, -1);	// 中前中
		OreToOre(oreConfig, base, target, 1, 0, -1);	// 中前右

		OreToOre(oreConfig, base, target, -1, 0, 0);	// 中中左
		// 中中中は自身
		OreToOre(oreConfig, base, target, 1, 0, 0);	// 中中右

		OreToOre(oreConfig, base, target, -1, 0, 1);	// 中後左
		OreToOre(oreConfig, base, target, 0, 0, 1);	// 中後中
		OreToOre(oreConfig, base, target, 1, 0, 1);	// 中後右

		OreToOre(oreConfig, base, target, -1, -1, -1);	// 下前左
		OreToOre(oreConfig, base, target, 0, -1, -1);	// 下前中
		OreToOre(oreConfig, base, target, 1, -1, -1);	// 下前右

		OreToOre(oreConfig, base, target, -1, -1, 0);	// 下中左
		OreToOre(oreConfig, base, target, 0, -1, 0);	// 下中中
		OreToOre(oreConfig, base, target, 1, -1, 0);	// 下中右

		OreToOre(oreConfig, base, target, -1, -1, 1);	// 下後左
		OreToOre(oreConfig, base, target, 0, -1, 1);	// 下後中
		OreToOre(oreConfig, base, target, 1, -1, 1);	// 下後右
	}

	/**
	 * Returns true without breaking anything when the player has no tree switch, has it off, the
	 * preset does not match, or a creative player hits a preset that excludes creative. It returns
	 * false after the tree has been broken. treeSelect defaults to the first preset.
	 */
	public boolean destroyTree() {
		String uuid = Common.getPlayerUuid(this.player);
		if (!RangeDestroy.config.treeEnable.containsKey(uuid)) return true;
		if (!RangeDestroy.config.treeEnable.get(uuid)) return true;
		int index = RangeDestroy.config.treeSelect.getOrDefault(uuid, 0);
		ModConfig.Tree treeConfig = RangeDestroy.config.trees.get(index);
		if (!checkStartTree(treeConfig)) return true;
		if (this.player.isCreative() && treeConfig.invalidCreative) return true;

		this.searchList.clear();
		this.checkedList.clear();
		this.destroyList.clear();

		// The start entry has distance 0 and is both checked and scheduled first for breaking.
		this.searchList.add(newBlockInfo(this.pos, 0));

		this.checkedList.add(searchList.getFirst());
		this.destroyList.add(searchList.getFirst());
		// Entries that are neither leaves nor logs are dequeued without expansion.
		while (!this.searchList.isEmpty()) {
			BlockInfo target = this.searchList.getFirst();
			this.searchList.removeFirst();
			if (compareArray(target.blockId, treeConfig.leefBlockIds)) {
				// リーフ
				checkLeafToGroup(treeConfig, target);
			} else if (compareArray(target.blockId, treeConfig.logBlockIds)) {
				// ログ
				checkLogToGroup(treeConfig, target);
			}
		}

		// リストを消していく
		breakBlocks(this.destroyList, treeConfig);

		return false;
	}

	/**
	 * Returns true when ground mode does not apply for this player, tool or block, and false after
	 * breaking the area.
	 */
	public boolean destroyGround() {
		String uuid = Common.getPlayerUuid(this.player);
		if (!RangeDestroy.config.groundEnable.containsKey(uuid)) return true;
		if (!RangeDestroy.config.groundEnable.get(uuid)) return true;
		int index = RangeDestroy.config.groundSelect.getOrDefault(uuid, 0);
		ModConfig.Ground groundConfig = RangeDestroy.config.grounds.get(index);
		if (!checkStartGround(groundConfig)) return true;
		if (this.player.isCreative() && groundConfig.invalidCreative) return true;

		this.searchList.clear();
		this.checkedHash.clear();
		this.destroyList.clear();

		BlockInfo base = newBlockInfo(this.pos, 0);

		boolean isShovel = compareArray(this.itemId, groundConfig.shovelIds);

		// Ranges are counted from the struck block. For example, with upRange 2 and downRange 1, Y
		// runs from base-1 to base+2, or from base to base+2 when destroyUnder is off.
		int minY = groundConfig.destroyUnder ? base.pos.getY() - groundConfig.downRange : base.pos.getY();
		int maxY = base.pos.getY() + groundConfig.upRange;
		int minX, maxX, minZ, maxZ;

		// Player yaw is 0 facing south, 90 facing west and ±180 facing north. Example: yaw 100
		// takes the west branch, where front is -X, so frontRange is subtracted from X and
		// rightRange from Z.
		float yaw = this.player.getYRot();
		if (yaw <= -135 || yaw > 135) {
			// 北
			minX = base.pos.getX() - groundConfig.leftRange;
			maxX = base.pos.getX() + groundConfig.rightRange;

			minZ = base.pos.getZ() - groundConfig.frontRange;
			maxZ = base.pos.getZ() + groundConfig.backRange;
		} else if (yaw > 45) {
			// 西
			minX = base.pos.getX() - groundConfig.frontRange;
			maxX = base.pos.getX() + groundConfig.backRange;

			minZ = base.pos.getZ() - groundConfig.rightRange;
			maxZ = base.pos.getZ() + groundConfig.leftRange;
		} else if (yaw > -45) {
			// 南
			minX = base.pos.getX() - groundConfig.rightRange;
			maxX = base.pos.getX() + groundConfig.leftRange;

			minZ = base.pos.getZ() - groundConfig.backRange;
			maxZ = base.pos.getZ() + groundConfig.frontRange;
		} else {
			// 東
			minX = base.pos.getX() - groundConfig.backRange;
			maxX = base.pos.getX() + groundConfig.frontRange;

			minZ = base.pos.getZ() - groundConfig.leftRange;
			maxZ = base.pos.getZ() + groundConfig.rightRange;
		}

		// Connected mode flood-fills through the six faces from the start block, and never leaves
		// the oriented box.
		if (groundConfig.connectOnly) {
			int[] offsetXs = { 1, -1, 0, 0, 0, 0 };
			int[] offsetYs = { 0, 0, 1, -1, 0, 0 };
			int[] offsetZs = { 0, 0, 0, 0, 1, -1 };

			this.searchList.add(base);
			this.checkedHash.add(base);
			this.destroyList.add(base);
			// The kind of block is chosen from the struck block, not from the tool, so a pickaxe
			// on dirt (with pickaxeOverShovel set) takes the dirt branch.
			boolean isBaseStone = compareArray(this.blockId, groundConfig.stoneBlockIds);

			while (!this.searchList.isEmpty()) {
				BlockInfo target = this.searchList.getFirst();
				this.searchList.removeFirst();

				for (int i = 0; i < offsetXs.length; ++i) {
					BlockInfo check = newBlockInfo(target, offsetXs[i], offsetYs[i], offsetZs[i]);
					if (!this.checkedHash.contains(check)) {
						// Positions outside the box are marked visited so they are never tested
						// again.
						if (check.pos.getY() < minY || check.pos.getY() > maxY || check.pos.getX() < minX || check.pos.getX() > maxX || check.pos.getZ() < minZ || check.pos.getZ() > maxZ) {
							// チェック対象外
							this.checkedHash.add(check);
						} else if (groundConfig.sameOnly) {
							if (base.blockId.equals(check.blockId)) {
								this.searchList.add(check);
								this.destroyList.add(check);
							}

							this.checkedHash.add(check);
						} else if (isBaseStone) {
							if (compareArray(check.blockId, groundConfig.stoneBlockIds)) {
								this.searchList.add(check);
								this.destroyList.add(check);
							} else if (compareArray(check.blockId, groundConfig.dirtBlockIds) && groundConfig.pickaxeOverShovel) {
								this.searchList.add(check);
								this.destroyList.add(check);
							}

							this.checkedHash.add(check);
						} else {
							if (compareArray(check.blockId, groundConfig.dirtBlockIds)) {
								this.searchList.add(check);
								this.destroyList.add(check);
							} else if (compareArray(check.blockId, groundConfig.stoneBlockIds) && groundConfig.pickaxeOverShovel && !isShovel) {
								this.searchList.add(check);
								this.destroyList.add(check);
							}

							this.checkedHash.add(check);
						}
					}
				}
			}
		} else {
			// Box mode tests every cell, connected or not, and computes loot for each one. For
			// example, a 5×5×5 box means 125 block lookups and drop evaluations. The start block
			// is included only if it matches the lists.
			for (int y = minY; y <= maxY; ++y) {
				for (int z = minZ; z <= maxZ; ++z) {
					for (int x = minX; x <= maxX; ++x) {
						BlockInfo check = newBlockInfo(new BlockPos(x, y, z), 0);

						// リストへの登録
						if (groundConfig.sameOnly) {
							if (base.blockId.equals(check.blockId))  {
								this.destroyList.add(check);
							}
						} else if (isShovel) {	// スコップの記載を優先
							if (compareArray(check.blockId, groundConfig.dirtBlockIds)) {
								this.destroyList.add(check);
							}
						} else {
							// 石系
							if (compareArray(check.blockId, groundConfig.stoneBlockIds)) {
								this.destroyList.add(check);
							}

							// 土系
							if (groundConfig.pickaxeOverShovel) {
								if (compareArray(check.blockId, groundConfig.dirtBlockIds)) {
									this.destroyList.add(check);
								}
							}
						}
					}
				}
			}
		}

		// リストを消していく
		breakBlocks(this.destroyList, groundConfig);

		return false;
	}

	/**
	 * Returns true when ore mode does not apply, and false after the vein has been broken.
	 */
	public boolean destroyOre() {
		String uuid = Common.getPlayerUuid(this.player);
		if (!RangeDestroy.config.oreEnable.containsKey(uuid)) return true;
		if (!RangeDestroy.config.oreEnable.get(uuid)) return true;
		int index = RangeDestroy.config.oreSelect.getOrDefault(uuid, 0);
		ModConfig.Ore oreConfig = RangeDestroy.config.ores.get(index);
		if (!checkStartOre(oreConfig)) return true;
		if (this.player.isCreative() && oreConfig.invalidCreative) return true;

		this.searchList.clear();
		this.checkedHash.clear();
		this.destroyList.clear();

		BlockInfo base = newBlockInfo(this.pos, 0);

		this.searchList.add(base);
		this.checkedHash.add(base);
		this.destroyList.add(base);

		while (!this.searchList.isEmpty()) {
			BlockInfo target = this.searchList.getFirst();
			this.searchList.removeFirst();
			OreToGroup(oreConfig, base, target);
		}

		// リストを消していく
		breakBlocks(this.destroyList, oreConfig);

		return false;
	}

	/**
	 * Compares coordinates one by one across checkedList, so a tree of n checked blocks costs O(n)
	 * per lookup.
	 */
	public boolean containChecked(BlockInfo block) {
		for (BlockInfo check : this.checkedList) {
			if (block.pos.getX() == check.pos.getX() && block.pos.getY() == check.pos.getY() && block.pos.getZ() == check.pos.getZ()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the index of the first entry at the same coordinates, or -1.
	 */
	public int searchChecked(BlockInfo block) {
		for (int i = 0; i < this.checkedList.size(); ++i) {
			BlockInfo check = this.checkedList.get(i);
			if (block.pos.getX() == check.pos.getX() && block.pos.getY() == check.pos.getY() && block.pos.getZ() == check.pos.getZ()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same position search as searchChecked, but over destroyList.
	 */
	public int searchDestroy(BlockInfo block) {
		for (int i = 0; i < this.destroyList.size(); ++i) {
			BlockInfo destroy = this.destroyList.get(i);
			if (block.pos.getX() == destroy.pos.getX() && block.pos.getY() == destroy.pos.getY() && block.pos.getZ() == destroy.pos.getZ()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the centre of the block cell, used both as the loot origin and as the drop point
	 * when items are not auto-collected.
	 */
	private static Vec3 centerOf(BlockPos pos) {
		return new Vec3(
				pos.getX() + 0.5,
				pos.getY() + 0.5,
				pos.getZ() + 0.5
		);
	}

	/**
	 * Evaluates the block's loot with the player and the held tool as context, so tool-dependent
	 * loot conditions see that stack.
	 */
	public List<ItemStack> getDrops(Vec3 targetVec3d, BlockState targetBlockState) {
		LootParams.Builder lootContext = new LootParams.Builder(this.world)
				.withParameter(LootContextParams.ORIGIN, targetVec3d)
				.withParameter(LootContextParams.THIS_ENTITY, player)
				.withParameter(LootContextParams.TOOL, tool);

		return targetBlockState.getDrops(lootContext);
	}

	/**
	 * The run ends at the first block the tool can no longer afford, and no later block is tried.
	 * A block that is not actually removed costs no durability.
	 */
	private void breakBlocks(List<BlockInfo> blocks, ModConfig.Base config) {
		for (BlockInfo destroy : blocks) {
			boolean damageTool = shouldDamageToolForBlock(config, destroy);
			if (!canBreakNextBlock(config, damageTool)) {
				return;
			}

			boolean broken;
			if (config.autoCollect) {
				broken = breakBlockAndCollect(destroy);
			} else {
				broken = breakBlockNoCollect(destroy);
			}

			if (damageTool && broken) {
				damageToolAfterBlock(config);
			}
		}
	}

	/**
	 * Under a tree preset with leavesToolDamage off, leaves cost no durability. Every other block
	 * costs durability.
	 */
	private boolean shouldDamageToolForBlock(ModConfig.Base config, BlockInfo block) {
		if (config instanceof ModConfig.Tree treeConfig) {
			if (!treeConfig.leavesToolDamage && compareArray(block.blockId, treeConfig.leefBlockIds)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Modes 0 and 1 never stop the run. Any other mode stops before the tool runs out. Example:
	 * with maxDamage 250 and damage 249, one point is left, so the run stops unless toolBreak is
	 * set.
	 */
	private boolean canBreakNextBlock(ModConfig.Base config, boolean damageTool) {
		int mode = ModConfig.normalizeToolDamageMode(config.toolDamageMode);

		if (!damageTool) return true;
		if (mode == 0) return true;
		if (mode == 1) return true;
		if (player.isCreative()) return true;
		if (tool.isEmpty()) return false;
		if (!tool.isDamageableItem()) return true;

		int durabilityLeft = tool.getMaxDamage() - tool.getDamageValue();
		if (!config.toolBreak) return durabilityLeft > 1;
		return durabilityLeft > 0;
	}

	/**
	 * Mode 0 never wears the tool. In the other modes a survival player loses at most one point
	 * per broken block, subject to Unbreaking and the toolBreak floor.
	 */
	private void damageToolAfterBlock(ModConfig.Base config) {
		int mode = ModConfig.normalizeToolDamageMode(config.toolDamageMode);

		if (mode == 0) return;
		if (player.isCreative()) return;
		if (tool.isEmpty()) return;
		if (!tool.isDamageableItem()) return;
		int maxDamage = tool.getMaxDamage();
		if (maxDamage <= 0) return;

		int currentDamage = tool.getDamageValue();
		int durabilityLeft = maxDamage - currentDamage;
		if (durabilityLeft <= 0) return;
		if (!config.toolBreak && durabilityLeft <= 1) return;
		if (!shouldDamageToolByEnchant()) return;

		// Example: with maxDamage 250 and damage 249 under toolBreak, the new damage would be 250,
		// so the stack shrinks by one. Any remaining items start again at damage 0.
		int newDamage = currentDamage + 1;
		if (newDamage >= maxDamage) {
			if (!config.toolBreak) {
				tool.setDamageValue(maxDamage - 1);
			} else {
				tool.shrink(1);
				if (!tool.isEmpty()) {
					tool.setDamageValue(0);
				}
			}
		} else {
			tool.setDamageValue(newDamage);
		}
	}

	/**
	 * With Unbreaking level L, wear applies with chance 1/(L+1). For example, level 3 gives a 25%
	 * chance.
	 */
	private boolean shouldDamageToolByEnchant() {
		int unbreakingLevel = getUnbreakingLevel();

		if (unbreakingLevel <= 0) return true;
		return world.getRandom().nextInt(unbreakingLevel + 1) == 0;
	}

	/**
	 * Any failure to look up the enchantment counts as level 0, which means wear always applies.
	 */
	private int getUnbreakingLevel() {
		try {
			Holder<Enchantment> unbreaking = world.registryAccess()
					.lookupOrThrow(Registries.ENCHANTMENT)
					.getOrThrow(Enchantments.UNBREAKING);

			return EnchantmentHelper.getItemEnchantmentLevel(unbreaking, tool);
		} catch (Exception ignored) {
			return 0;
		}
	}

	/**
	 * Removes the block, spawns the drops computed at scan time at the given point, and then runs
	 * the block's after-break effects. It returns false, with no drops, when the block is already
	 * air or cannot be removed.
	 */
	public boolean breakBlock(BlockInfo block, double posX, double posY, double posZ, boolean collectExp) {
		BlockState currentState = world.getBlockState(block.pos);
		// A block that is already air, such as one listed twice or removed earlier in the run, is
		// skipped with no drops and no tool wear.
		if (currentState.isAir()) return false;

		// newBlockInfo always fills state, so this only covers entries that arrive without one.
		if (block.state == null) {
			block.state = currentState;
		}

		// The orbs already present are recorded before removal, so that only orbs created by this
		// break are moved afterwards.
		Set<ExperienceOrb> expSnapshot = collectExp ? snapshotExperienceOrbs(block.pos) : Collections.emptySet();

		if (!removeBlock(block.pos, currentState)) {
			return false;
		}

		// The drops come from the state seen when the block was scanned, not from currentState.
		for (ItemStack drop : block.drops) {
			world.addFreshEntity(new ItemEntity(world, posX, posY, posZ, drop));
		}

		runPostBreakDropHandling(block, expSnapshot, collectExp, posX, posY, posZ);
		return true;
	}

	/**
	 * Without singleBreakSound, the block is destroyed without vanilla drops, so each block gets
	 * its own break effect. With it on, the block is replaced directly and only the first block of
	 * the run plays an effect.
	 */
	private boolean removeBlock(BlockPos blockPos, BlockState currentState) {
		if (!RangeDestroy.config.singleBreakSound) {
			return world.destroyBlock(blockPos, false);
		}

		// Replacing the block with its fluid's block keeps water at a waterlogged position. The
		// flags send the change to clients and update neighbours.
		if (!world.setBlock(blockPos, world.getFluidState(blockPos).createLegacyBlock(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS)) {
			return false;
		}

		// A direct setBlock does not emit the destroy game event, so it is raised here with the
		// old state.
		world.gameEvent(GameEvent.BLOCK_DESTROY, blockPos, GameEvent.Context.of(null, currentState));

		// Fire blocks never use up the single effect.
		if (!breakSoundPlayed && !(currentState.getBlock() instanceof BaseFireBlock)) {
			breakSoundPlayed = true;
			world.levelEvent(this.player, LevelEvent.PARTICLES_DESTROY_BLOCK, blockPos, Block.getId(currentState));
		}

		return true;
	}


	/**
	 * The set compares by identity, so an orb already present before the break always counts as
	 * old.
	 */
	private Set<ExperienceOrb> snapshotExperienceOrbs(BlockPos pos) {
		Set<ExperienceOrb> snapshot = Collections.newSetFromMap(new IdentityHashMap<>());
		snapshot.addAll(getExperienceOrbsAround(pos));
		return snapshot;
	}

	/**
	 * The box spans from two below to three above each corner coordinate, which is the 5×5×5 block
	 * cube centred on the broken block.
	 */
	private List<ExperienceOrb> getExperienceOrbsAround(BlockPos pos) {
		AABB box = new AABB(
				pos.getX() - 2,
				pos.getY() - 2,
				pos.getZ() - 2,
				pos.getX() + 3,
				pos.getY() + 3,
				pos.getZ() + 3
		);

		return world.getEntitiesOfClass(ExperienceOrb.class, box, orb -> true);
	}

	/**
	 * spawnAfterBreak is given the tool and allowed to drop experience. Any exception is logged
	 * and swallowed, so the remaining blocks still break.
	 */
	private void runPostBreakDropHandling(BlockInfo block, Set<ExperienceOrb> expSnapshot, boolean collectExp, double posX, double posY, double posZ) {
		try {
			block.state.spawnAfterBreak(world, block.pos, tool, true);

			if (collectExp) {
				moveNewExperienceOrbs(block.pos, expSnapshot, posX, posY, posZ);
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to run post-break handling for {}. Experience may not be dropped correctly.", block.blockId, e);
		}
	}

	/**
	 * Only orbs missing from the snapshot are moved to the drop point, and their motion is cleared
	 * so they stay there.
	 */
	private void moveNewExperienceOrbs(BlockPos sourcePos, Set<ExperienceOrb> expSnapshot, double posX, double posY, double posZ) {
		for (ExperienceOrb orb : getExperienceOrbsAround(sourcePos)) {
			if (!expSnapshot.contains(orb)) {
				orb.setPos(posX, posY, posZ);
				orb.setDeltaMovement(0, 0, 0);
			}
		}
	}

	/**
	 * Drops land at the centre of the broken block and experience stays where it spawned.
	 */
	public boolean breakBlockNoCollect(BlockInfo block) {
		Vec3 center = centerOf(block.pos);
		return breakBlock(block, center.x(), center.y(), center.z(), false);
	}

	/**
	 * Drops and new experience orbs are placed at the player's feet.
	 */
	public boolean breakBlockAndCollect(BlockInfo block) {
		return breakBlock(block, this.player.getX(), this.player.getY(), this.player.getZ(), true);
	}

	/**
	 * The state, id and loot are read when the entry is created, so later changes to the world
	 * before breaking are not reflected in drops.
	 */
	public BlockInfo newBlockInfo(BlockPos pos, int distance) {
		BlockInfo newBlockInfo = new BlockInfo();
		newBlockInfo.pos = pos;
		newBlockInfo.distance = distance;

		BlockState blockState = this.world.getBlockState(pos);
		newBlockInfo.blockId = blockState.getBlock().getDescriptionId();
		newBlockInfo.state = blockState;
		newBlockInfo.drops = getDrops(centerOf(pos), blockState);

		return newBlockInfo;
	}

	/**
	 * Creates an entry for the offset position. Unlike the other overload it sets no distance, so
	 * distance and the group fields keep BlockInfo's defaults.
	 */
	public BlockInfo newBlockInfo(BlockInfo source, int offsetX, int offsetY, int offsetZ) {
		BlockInfo newBlockInfo = new BlockInfo();
		newBlockInfo.pos = source.pos.offset(offsetX, offsetY, offsetZ);
		BlockState blockState = this.world.getBlockState(newBlockInfo.pos);
		newBlockInfo.blockId = blockState.getBlock().getDescriptionId();
		newBlockInfo.state = blockState;
		newBlockInfo.drops = getDrops(centerOf(newBlockInfo.pos), blockState);

		return newBlockInfo;
	}

}

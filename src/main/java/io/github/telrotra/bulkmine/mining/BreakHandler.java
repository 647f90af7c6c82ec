package io.github.telrotra.bulkmine.mining;

import io.github.telrotra.bulkmine.Role;
import io.github.telrotra.bulkmine.config.BulkMineConfig;
import io.github.telrotra.bulkmine.config.ConfigManager;
import io.github.telrotra.bulkmine.registry.BlockWhitelist;
import io.github.telrotra.bulkmine.registry.ToolRegistry;
import io.github.telrotra.bulkmine.state.PlayerSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalItemTags;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Decides, per player, what a broken block entitles them to break and forwards the target list to
 * {@link BreakExecutor}.
 * <p>
 * The tool is snapshotted at the BEFORE hook because the AFTER hook — where breaking happens — can
 * see an already-consumed durability.
 */
public final class BreakHandler {

    private BreakHandler() {
    }

    /**
     * Re-entrancy guard, set while the executor runs, so its own breaks neither snapshot the tool
     * nor start another bulk break.
     */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    /**
     * The main-hand copy taken at BEFORE, per player. It is replaced on each break and removed
     * only through forget.
     */
    private static final Map<UUID, ItemStack> TOOL_SNAPSHOTS = new ConcurrentHashMap<>();

    public static void register() {
        // BEFORE fires ahead of AFTER for the same break, so the snapshot exists when
        // onBlockBroken reads it.
        PlayerBlockBreakEvents.BEFORE.register(BreakHandler::rememberTool);
        PlayerBlockBreakEvents.AFTER.register(BreakHandler::onBlockBroken);
    }

    private static boolean rememberTool(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (!BUSY.get() && player instanceof ServerPlayer serverPlayer) {
            // Copied, so wear applied later to the held stack does not alter the snapshot.
            TOOL_SNAPSHOTS.put(serverPlayer.getUUID(), serverPlayer.getMainHandItem().copy());
        }
        // Always lets the break proceed; this hook only records the tool.
        return true;
    }

    private static void onBlockBroken(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        // Client-side calls are ignored; bulk breaking runs only on the server.
        if (BUSY.get() || !(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        BulkMineConfig.Server config = ConfigManager.get().server;
        if (!config.enabled || !PlayerSettings.isEnabled(serverPlayer)) {
            return;
        }
        if (!config.allowWhileSneaking && serverPlayer.isShiftKeyDown()) {
            return;
        }

        // The tool the player mined with, as snapshotted at BEFORE; the main hand if none was taken.
        ItemStack tool = TOOL_SNAPSHOTS.getOrDefault(serverPlayer.getUUID(), serverPlayer.getMainHandItem());
        Set<Role> roles = ToolRegistry.rolesOf(tool);
        Reach reach = new Reach(
                PlayerSettings.cubeSize(serverPlayer),
                PlayerSettings.cubeBelow(serverPlayer),
                PlayerSettings.treeBelow(serverPlayer));
        List<BlockPos> targets = selectTargets(serverLevel, pos, state, roles, config, reach, tool);
        if (targets.isEmpty()) {
            return;
        }

        // Cleared in finally, so an exception in the batch cannot leave the thread busy, which
        // would block further bulk breaks and snapshots on it.
        BUSY.set(true);
        try {
            BreakExecutor.breakAll(serverLevel, serverPlayer, pos, targets, tool);
        } finally {
            BUSY.set(false);
        }
    }

    /**
     * The player's reach settings: the cube size, whether cubes extend below the origin, and
     * whether tree searches may go below it.
     */
    private record Reach(int cubeSize, boolean cubeBelow, boolean treeBelow) {
        /** The lowest Y a tree search may enter: unbounded with {@code treeBelow}, else the origin's Y. */
        int treeFloor(BlockPos origin) {
            return treeBelow ? TreeFeller.NO_FLOOR : origin.getY();
        }
    }

    private static List<BlockPos> selectTargets(ServerLevel level, BlockPos origin, BlockState state, Set<Role> roles, BulkMineConfig.Server config, Reach reach, ItemStack tool) {
        // When a correct tool is required, the broken block itself must be harvestable.
        if (config.requireCorrectTool && !BreakExecutor.canHarvest(state, tool)) {
            return List.of();
        }

        // The broken block is classified once, in the order log, root, leaf. The first match wins,
        // so a block that counts as both log and leaf is treated as a log.
        BlockWhitelist.TreeGroup logGroup = BlockWhitelist.groupForLog(state);
        BlockWhitelist.TreeGroup rootGroup = logGroup == null ? BlockWhitelist.groupForRoot(state) : null;
        List<BlockWhitelist.TreeGroup> leafGroups = (logGroup != null || rootGroup != null)
                ? List.of() : BlockWhitelist.groupsForLeaf(state);

        List<BlockPos> targets;
        if (logGroup != null) {
            // Felling needs the axe role; roots and leaves need only a suitable tool.
            if (!roles.contains(Role.AXE)) {
                return List.of();
            }
            targets = fell(level, origin, logGroup, config, reach);
        } else if (rootGroup != null) {
            // Roots need a suitable tool; an axe additionally fells a tree found behind them.
            if (!suits(tool, state)) {
                return List.of();
            }
            targets = fromRoot(level, origin, rootGroup, roles, config, reach);
        } else if (!leafGroups.isEmpty()) {
            if (!suits(tool, state)) {
                return List.of();
            }
            targets = fromLeaf(level, origin, state, leafGroups, config, reach);
        } else {
            // Each cube target needs a role the tool holds, not necessarily the same role as the
            // broken block.
            Set<Role> required = BlockWhitelist.cubeRolesFor(state);
            if (required.isEmpty() || !overlaps(required, roles)) {
                return List.of();
            }
            targets = new ArrayList<>();
            for (BlockPos target : CubeMiner.collect(origin, reach.cubeSize(), reach.cubeBelow())) {
                Set<Role> targetRoles = BlockWhitelist.cubeRolesFor(level.getBlockState(target));
                if (!targetRoles.isEmpty() && overlaps(targetRoles, roles)) {
                    targets.add(target);
                }
            }
        }
        // Applied to every gathered target, judged by that target's own state.
        return config.requireCorrectTool ? harvestable(level, targets, tool) : targets;
    }

    /** The tool suits the block if it harvests it, or if it is a shearing tool on leaves. */
    private static boolean suits(ItemStack tool, BlockState state) {
        if (tool.isCorrectToolForDrops(state)) {
            return true;
        }
        return state.is(BlockTags.LEAVES) && tool.is(ConventionalItemTags.SHEAR_TOOLS);
    }

    /** Keeps only the targets the tool can harvest, judged against each block's own state. */
    private static List<BlockPos> harvestable(ServerLevel level, List<BlockPos> targets, ItemStack tool) {
        List<BlockPos> kept = new ArrayList<>(targets.size());
        for (BlockPos pos : targets) {
            if (BreakExecutor.canHarvest(level.getBlockState(pos), tool)) {
                kept.add(pos);
            }
        }
        return kept;
    }

    private static List<BlockPos> fell(ServerLevel level, BlockPos origin, BlockWhitelist.TreeGroup group, BulkMineConfig.Server config, Reach reach) {
        // includeStart is false because the origin is already broken; it only seeds the search.
        List<BlockPos> logs = TreeFeller.collectLogs(level, origin, false, group, reach.treeFloor(origin), config.maxLogs, config.treeRadius);
        List<BlockPos> seeds = new ArrayList<>(logs);
        seeds.add(origin); // the broken block also seeds the root and leaf searches

        List<BlockPos> targets = new ArrayList<>(logs);
        // Roots are gathered only when reaching below is enabled.
        if (reach.treeBelow()) {
            // Roots may go to any depth here, bounded by treeRadius around origin and maxRoots.
            targets.addAll(TreeFeller.collectTreeRoots(level, seeds, group, TreeFeller.NO_FLOOR, origin, config.treeRadius, config.maxRoots));
        }
        if (config.breakLeaves) {
            // Leaves have no floor even without treeBelow, so leaves hanging below the origin are
            // taken.
            targets.addAll(TreeFeller.collectLeaves(level, seeds, grownLeafOf(List.of(group), config), TreeFeller.NO_FLOOR, config.leafDistance, config.maxLeaves));
        }
        return targets;
    }

    private static List<BlockPos> fromRoot(ServerLevel level, BlockPos origin, BlockWhitelist.TreeGroup group, Set<Role> roles, BulkMineConfig.Server config, Reach reach) {
        // The root search and the log collection share this floor, so without treeBelow nothing
        // below the broken root is taken.
        int floor = reach.treeFloor(origin);
        TreeFeller.RootSearch search = TreeFeller.searchRoots(level, origin, group, floor, config.rootRadius, config.maxRoots);
        // Roots that lead to a trunk fell the whole tree when an axe is held; otherwise only the roots go.
        if (search.firstLog() == null || !roles.contains(Role.AXE)) {
            return search.roots();
        }
        BlockPos trunk = search.firstLog();
        // includeStart is true because the first log is still standing and must go too.
        List<BlockPos> logs = TreeFeller.collectLogs(level, trunk, true, group, floor, config.maxLogs, config.treeRadius);
        List<BlockPos> seeds = new ArrayList<>(logs);
        seeds.add(origin);

        List<BlockPos> targets = new ArrayList<>(logs);
        // Roots are measured from the trunk rather than from the broken root.
        targets.addAll(TreeFeller.collectTreeRoots(level, seeds, group, floor, trunk, config.treeRadius, config.maxRoots));
        if (config.breakLeaves) {
            // Seeded from logs only; unlike fell, the origin is not added.
            targets.addAll(TreeFeller.collectLeaves(level, logs, grownLeafOf(List.of(group), config), TreeFeller.NO_FLOOR, config.leafDistance, config.maxLeaves));
        }
        return targets;
    }

    private static List<BlockPos> fromLeaf(ServerLevel level, BlockPos origin, BlockState state, List<BlockWhitelist.TreeGroup> groups, BulkMineConfig.Server config, Reach reach) {
        // A placed leaf spreads through any leaf of its groups; a grown leaf follows grownLeafOf's
        // rules.
        Predicate<BlockState> isLeaf = TreeFeller.isPlaced(state)
                ? candidate -> isLeafOf(groups, candidate)
                : grownLeafOf(groups, config);
        return TreeFeller.collectLeaves(level, List.of(origin), isLeaf, reach.treeFloor(origin), config.leafDistance, config.maxLeaves);
    }

    private static Predicate<BlockState> grownLeafOf(List<BlockWhitelist.TreeGroup> groups, BulkMineConfig.Server config) {
        boolean keepPlaced = config.distinguishPlacedLeaves;
        // With distinguishPlacedLeaves off, placed leaves also count.
        return state -> isLeafOf(groups, state) && (!keepPlaced || !TreeFeller.isPlaced(state));
    }

    private static boolean isLeafOf(List<BlockWhitelist.TreeGroup> groups, BlockState state) {
        for (BlockWhitelist.TreeGroup group : groups) {
            if (group.isLeaf(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the sets share at least one role; an empty required set never matches.
     */
    private static boolean overlaps(Set<Role> required, Set<Role> held) {
        for (Role role : required) {
            if (held.contains(role)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing else in this class removes snapshot entries.
     */
    public static void forget(ServerPlayer player) {
        TOOL_SNAPSHOTS.remove(player.getUUID());
    }
}

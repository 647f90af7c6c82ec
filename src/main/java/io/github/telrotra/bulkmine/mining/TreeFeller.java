package io.github.telrotra.bulkmine.mining;

import io.github.telrotra.bulkmine.registry.BlockWhitelist;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Flood-fill searches over a tree's logs, roots and leaves, all through the 26-neighbourhood.
 */
public final class TreeFeller {

    /** Floor value that places no lower bound on Y. */
    public static final int NO_FLOOR = Integer.MIN_VALUE;

    private TreeFeller() {
    }

    /** Whether a leaf block is marked persistent, i.e. placed rather than grown. */
    public static boolean isPlaced(BlockState state) {
        // Blocks without the property count as not placed.
        return state.hasProperty(LeavesBlock.PERSISTENT) && state.getValue(LeavesBlock.PERSISTENT);
    }

    /**
     * Flood-fills connected logs of {@code group} from {@code start}, up to {@code maxLogs}.
     *
     * @param radius horizontal cap measured from {@code start}
     * @param floorY lowest Y to expand into — {@link #NO_FLOOR} searches the whole column
     * @param includeStart whether {@code start} itself is counted as a found log
     */
    public static List<BlockPos> collectLogs(Level level, BlockPos start, boolean includeStart, BlockWhitelist.TreeGroup group,
                                             int floorY, int maxLogs, int radius) {
        List<BlockPos> logs = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        // Stored immutable so a mutable start cannot change the entry held in visited.
        BlockPos origin = start.immutable();
        visited.add(origin);
        queue.add(origin);
        if (includeStart) {
            logs.add(origin);
        }

        // With includeStart the start counts toward maxLogs; maxLogs 0 with includeStart still
        // returns the start alone.
        while (!queue.isEmpty() && logs.size() < maxLogs) {
            BlockPos current = queue.poll();
            for (BlockPos next : neighbours(current)) {
                // visited.add both tests and marks, so each position is read at most once, even
                // when it is out of radius or not a log.
                if (next.getY() < floorY || !visited.add(next)) {
                    continue;
                }
                // Measured from start, not from the current log. E.g. radius 3 from x = 0 allows x
                // -3 to 3.
                if (horizontal(start, next) > radius) {
                    continue;
                }
                BlockState state = level.getBlockState(next);
                if (group.isLog(state)) {
                    logs.add(next);
                    if (logs.size() >= maxLogs) {
                        break;
                    }
                    queue.add(next);
                }
            }
        }
        return logs;
    }

    /**
     * Flood-fills leaves outward from the seeds, at most {@code distance} steps and
     * {@code maxLeaves} blocks, never below {@code floorY}.
     */
    public static List<BlockPos> collectLeaves(Level level, Collection<BlockPos> seeds, Predicate<BlockState> isLeaf,
                                               int floorY, int distance, int maxLeaves) {
        List<BlockPos> leaves = new ArrayList<>();
        // A distance or cap of zero or less gives an empty list.
        if (distance <= 0 || maxLeaves <= 0) {
            return leaves;
        }
        // Seeds are marked visited, so they are never returned as leaves.
        Set<BlockPos> visited = new HashSet<>(seeds);
        Deque<BlockPos> current = new ArrayDeque<>(seeds);

        // One ring per step. Distance 2 reaches leaves two moves from a seed, diagonals included.
        for (int step = 0; step < distance && !current.isEmpty() && leaves.size() < maxLeaves; step++) {
            Deque<BlockPos> frontier = new ArrayDeque<>();
            while (!current.isEmpty() && leaves.size() < maxLeaves) {
                BlockPos pos = current.poll();
                for (BlockPos next : neighbours(pos)) {
                    if (next.getY() < floorY || !visited.add(next)) {
                        continue;
                    }
                    // Only leaves are expanded, so leaves cut off by other blocks are not reached.
                    if (isLeaf.test(level.getBlockState(next))) {
                        leaves.add(next);
                        frontier.add(next);
                        if (leaves.size() >= maxLeaves) {
                            break;
                        }
                    }
                }
            }
            current = frontier;
        }
        return leaves;
    }

    /**
     * Flood-fills roots of {@code group} outward from the seeds, within {@code radius} of
     * {@code origin} horizontally, up to {@code maxRoots}.
     */
    public static List<BlockPos> collectTreeRoots(Level level, Collection<BlockPos> seeds, BlockWhitelist.TreeGroup group,
                                                  int floorY, BlockPos origin, int radius, int maxRoots) {
        List<BlockPos> roots = new ArrayList<>();
        // Seeds are visited but never returned as roots.
        Set<BlockPos> visited = new HashSet<>(seeds);
        Deque<BlockPos> queue = new ArrayDeque<>(seeds);

        while (!queue.isEmpty() && roots.size() < maxRoots) {
            BlockPos current = queue.poll();
            for (BlockPos next : neighbours(current)) {
                if (next.getY() < floorY || !visited.add(next) || horizontal(origin, next) > radius) {
                    continue;
                }
                if (group.isRoot(level.getBlockState(next))) {
                    roots.add(next);
                    if (roots.size() >= maxRoots) {
                        break;
                    }
                    queue.add(next);
                }
            }
        }
        return roots;
    }

    /**
     * The roots connected to a broken root, and the first log reached through them, or {@code null}
     * if none was found.
     */
    public record RootSearch(List<BlockPos> roots, BlockPos firstLog) {
    }

    /**
     * Flood-fills roots from {@code origin} within {@code radius}, stopping at the first log found.
     */
    public static RootSearch searchRoots(Level level, BlockPos origin, BlockWhitelist.TreeGroup group,
                                         int floorY, int radius, int maxRoots) {
        List<BlockPos> roots = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        visited.add(origin.immutable());
        queue.add(origin.immutable());

        // Once maxRoots is reached, no more roots are queued. The queue then drains, and a log can
        // still be found.
        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            for (BlockPos next : neighbours(current)) {
                if (next.getY() < floorY || !visited.add(next) || horizontal(origin, next) > radius) {
                    continue;
                }
                BlockState state = level.getBlockState(next);
                // Logs are checked before roots, so the search stops at the first log in
                // breadth-first order and returns the roots found so far.
                if (group.isLog(state)) {
                    return new RootSearch(roots, next);
                }
                if (group.isRoot(state) && roots.size() < maxRoots) {
                    roots.add(next);
                    queue.add(next);
                }
            }
        }
        return new RootSearch(roots, null);
    }

    /** The 26 blocks surrounding {@code pos}. */
    private static List<BlockPos> neighbours(BlockPos pos) {
        List<BlockPos> result = new ArrayList<>(26);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Skips the centre: 27 - 1 = 26.
                    if (dx != 0 || dy != 0 || dz != 0) {
                        result.add(pos.offset(dx, dy, dz));
                    }
                }
            }
        }
        return result;
    }

    /** Horizontal distance between two blocks: the larger of the X and Z differences. */
    private static int horizontal(BlockPos a, BlockPos b) {
        // E.g. (0, 0) to (3, 1) gives 3, so a radius bounds a square column and Y is ignored.
        return Math.max(Math.abs(a.getX() - b.getX()), Math.abs(a.getZ() - b.getZ()));
    }
}

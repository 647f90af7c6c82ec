package io.github.telrotra.bulkmine.mining;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * The positions of a cube centred on a broken block.
 */
public final class CubeMiner {

    private CubeMiner() {
    }

    /**
     * The cube of odd edge {@code size} centred on {@code origin}, origin included, without the
     * layers below the origin's Y unless {@code below} is true.
     */
    public static List<BlockPos> collect(BlockPos origin, int size, boolean below) {
        // E.g. size 3 gives half 1, so each axis runs from -1 to 1.
        int half = size / 2;
        // Without below, the origin's own layer is the floor, as Reach.treeFloor sets for trees.
        int lowest = below ? -half : 0;
        List<BlockPos> positions = new ArrayList<>();
        for (int dx = -half; dx <= half; dx++) {
            for (int dy = lowest; dy <= half; dy++) {
                for (int dz = -half; dz <= half; dz++) {
                    positions.add(origin.offset(dx, dy, dz));
                }
            }
        }
        return positions;
    }
}

// Stand-in for Minecraft's leaves (stubs/): persistent marks a leaf a player placed.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = new BooleanProperty("persistent");

    @Override
    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of(PERSISTENT, false));
    }
}

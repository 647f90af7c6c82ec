// Stand-in for Fabric API's block break events (stubs/): BEFORE lets any listener veto.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(listeners -> (level, player, pos, state, entity) ->
        listeners.stream().allMatch(listener -> listener.beforeBlockBreak(level, player, pos, state, entity)));
    public static final Event<After> AFTER = new Event<>(listeners -> (level, player, pos, state, entity) ->
        listeners.forEach(listener -> listener.afterBlockBreak(level, player, pos, state, entity)));

    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}

// Stand-in for Minecraft's server world (stubs/): block states by position, air where none is set.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private static final BlockState AIR = BuiltInRegistries.BLOCK.getOptional(Identifier.tryParse("air")).orElseThrow().defaultBlockState();

    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RandomSource random = new RandomSource();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        return blocks.remove(pos) != null;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        // A new block entity every call; Minecraft returns the one stored there.
        return getBlockState(pos).hasBlockEntity() ? new BlockEntity() : null;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.location() + " at " + pos);
    }

    public RandomSource getRandom() {
        return random;
    }

    /**
     * Does nothing, unlike Minecraft, which sends the particles to nearby players.
     */
    public void sendParticles(BlockParticleOption particle, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {
    }
}

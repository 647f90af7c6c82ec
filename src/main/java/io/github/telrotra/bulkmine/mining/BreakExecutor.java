package io.github.telrotra.bulkmine.mining;

import io.github.telrotra.bulkmine.BulkMine;
import io.github.telrotra.bulkmine.Colours;
import io.github.telrotra.bulkmine.config.BulkMineConfig;
import io.github.telrotra.bulkmine.config.ConfigManager;

import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Breaks a list of positions server-side as one player. Drops land at each block or, with
 * {@code aggregateDrops}, at {@code origin}. Durability is rolled per broken block and never taken
 * below a floor; if the floor held back any wear, the player is warned once after the batch.
 * Callers keep their own busy gate; this class owns none.
 */
public final class BreakExecutor {

    /** Resolved warning sound, cached against its config id so it is looked up only when it changes. */
    private static String soundId;
    private static Holder<SoundEvent> soundHolder;

    private BreakExecutor() {}

    /** Destroys {@code targets} as {@code player}, using the drop position chosen by the config. */
    public static void breakAll(ServerLevel level, ServerPlayer player, BlockPos origin, List<BlockPos> targets, ItemStack tool) {
        // Config is read once per batch, so every block in it uses the same drop and wear
        // settings.
        BulkMineConfig.Server config = ConfigManager.get().server;
        boolean noDrops = player.preventsBlockDrops();
        // Taken before any wear in this batch. Once the loop damages the tool, its damage no
        // longer matches the snapshot, which would drop the floor from 2 to 1.
        int floor = durabilityFloor(player, tool);
        // Also judged before the loop, so the warning depends on the tool as it was when the batch
        // began.
        boolean toolSurvives = toolSurvivesTheSwing(player, tool);
        boolean floorReached = false;
        BlockState lastBroken = null;

        for (BlockPos pos : targets) {
            // Each position is re-read here because targets were chosen earlier. A position listed
            // twice is skipped the second time, because it is air by then.
            BlockState state = level.getBlockState(pos);
            if (!isBreakable(state)) {
                continue;
            }
            // Negative hardness marks unbreakable blocks such as bedrock.
            float hardness = state.getDestroySpeed(level, pos);
            if (hardness < 0f) {
                continue;
            }
            // Other mods may veto each break through the BEFORE event.
            BlockEntity blockEntity = level.getBlockEntity(pos);
            // Invoking BEFORE also reaches BreakHandler.rememberTool. The caller's busy flag stops
            // it from replacing the tool snapshot mid-batch.
            if (!PlayerBlockBreakEvents.BEFORE.invoker()
                    .beforeBlockBreak(level, player, pos, state, blockEntity)) {
                continue;
            }

            Block block = state.getBlock();
            // The state returned here, not the original, drives destroy, particles, drops and the
            // break sound.
            BlockState broken = block.playerWillDestroy(level, pos, state, player);

            // A failed removal skips the block entirely: no particles, drops or wear.
            if (!level.removeBlock(pos, false)) {
                continue;
            }
            block.destroy(level, pos, broken);
            spawnParticles(level, pos, broken);
            lastBroken = broken;

            // Because the durability roll comes after this check, preventing drops also means no
            // wear.
            if (noDrops) {
                continue;
            }
            dropFor(level, player, pos, origin, broken, blockEntity, tool, config.aggregateDrops);

            // Blocks with hardness 0 never cost durability.
            if (hardness == 0f || !rollsForDurability(level, config.durabilityChance)) {
                continue;
            }
            // The loop keeps going after the floor is hit; later blocks still break, just without
            // wear.
            if (!consumeDurability(level, player, floor)) {
                // The floor held back this block's wear; keep breaking and warn once afterwards.
                floorReached = true;
            }
        }

        // One break sound per batch.
        if (lastBroken != null) {
            // Played at origin, using the sound type of the last block actually removed.
            level.playSound(null, origin, lastBroken.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1f, 1f);
        }
        // Only warn when the held tool had at least the floor left before the batch.
        if (floorReached && toolSurvives) {
            warnDurabilityLimit(level, player, config.durabilityWarningSound);
        }
    }

    /**
     * Whether the player's main hand holds a damageable item with at least the durability floor
     * ({@link #durabilityFloor}) left.
     */
    public static boolean toolSurvivesTheSwing(ServerPlayer player, ItemStack snapshot) {
        // Reads the live main hand; the snapshot only decides the floor.
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty() || !held.isDamageableItem()) {
            return false;
        }
        // E.g. max 250 and damage 248 leave 2, which meets a floor of 2.
        return held.getMaxDamage() - held.getDamageValue() >= durabilityFloor(player, snapshot);
    }

    /** Tells the player the durability floor was reached, with a sound only if one is configured. */
    private static void warnDurabilityLimit(ServerLevel level, ServerPlayer player, String soundId) {
        Component message = Component.translatable("bulkmine.durability.limit")
                .withColor(Colours.ALERT);
        // True puts the message on the action bar rather than in chat.
        player.sendSystemMessage(message, true);

        Holder<SoundEvent> sound = warningSound(soundId);
        if (sound == null) {
            return;
        }
        // Sent to this player only.
        player.connection.send(new ClientboundSoundPacket(sound, SoundSource.PLAYERS,
                player.getX(), player.getY(), player.getZ(), 0.7f, 1.2f, level.getRandom().nextLong()));
    }

    /** The configured warning sound, or {@code null} for none (blank, or an id naming no sound event). */
    private static Holder<SoundEvent> warningSound(String soundId) {
        // Null and blank ids both mean no sound, and they return before the cache is touched.
        String wanted = soundId == null ? "" : soundId.trim();
        if (wanted.isEmpty()) {
            return null;
        }
        // A hit can return a cached null, so an unknown id is logged once until the configured id
        // changes.
        if (wanted.equals(BreakExecutor.soundId)) {
            return soundHolder;
        }
        // The id is stored before resolving, so a failed lookup is remembered as well.
        BreakExecutor.soundId = wanted;

        Identifier id = Identifier.tryParse(wanted);
        soundHolder = id == null ? null : BuiltInRegistries.SOUND_EVENT.get(id).orElse(null);
        if (soundHolder == null) {
            BulkMine.LOGGER.warn("durabilityWarningSound: unknown sound \"{}\", playing none", wanted);
        }
        return soundHolder;
    }

    /** Never destroys air, fluids, or blocks with a block entity. */
    private static boolean isBreakable(BlockState state) {
        return !state.isAir() && !state.liquid() && !state.hasBlockEntity();
    }

    /** Whether this break should cost the tool durability, per the configured percentage. */
    private static boolean rollsForDurability(ServerLevel level, double chance) {
        // The value is a percentage: 100 or more always wears, 0 or less never does, and 37.5
        // wears on about 37.5% of blocks.
        if (chance >= 100.0) {
            return true;
        }
        if (chance <= 0.0) {
            return false;
        }
        // nextDouble is in [0, 1), so the scaled roll is in [0, 100).
        return level.getRandom().nextDouble() * 100.0 < chance;
    }

    /** Whether {@code tool} would harvest {@code state}'s drops. */
    public static boolean canHarvest(BlockState state, ItemStack tool) {
        // A block that drops without the correct tool passes whatever is held, including an empty
        // hand.
        return !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
    }

    /** Drops the block's loot at its own position, or at {@code origin} when aggregating. */
    private static void dropFor(ServerLevel level, ServerPlayer player, BlockPos pos, BlockPos origin,
                                BlockState state, BlockEntity blockEntity, ItemStack tool, boolean aggregate) {
        // Judged with the tool passed in (the snapshot), not the live main hand.
        if (!canHarvest(state, tool)) {
            return;
        }
        BlockPos dropPos = aggregate ? origin : pos;
        for (ItemStack stack : Block.getDrops(state, level, pos, blockEntity, player, tool)) {
            Block.popResource(level, dropPos, stack);
        }
        // With true, experience is spawned at dropPos too, so aggregating also gathers it at
        // origin.
        state.spawnAfterBreak(level, dropPos, tool, true);
    }

    /**
     * The durability the held tool must keep: 2 while it is the same item as the snapshot with
     * unchanged damage, otherwise 1.
     */
    private static int durabilityFloor(ServerPlayer player, ItemStack snapshot) {
        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.isEmpty() || snapshot.isEmpty() || mainHand.getItem() != snapshot.getItem()) {
            return 1;
        }
        // E.g. snapshot and main hand both at damage 10 give 2; main hand at 11 gives 1.
        return mainHand.getDamageValue() == snapshot.getDamageValue() ? 2 : 1;
    }

    /**
     * Damages the held tool by its per-block wear unless that would take it below {@code floor}.
     * Returns {@code false} when the floor held the wear back.
     */
    private static boolean consumeDurability(ServerLevel level, ServerPlayer player, int floor) {
        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.isEmpty() || !mainHand.isDamageableItem()) {
            return true; // nothing to wear down
        }
        int hit = damagePerBlock(mainHand);
        // Zero wear counts as success, so such a tool never triggers the floor warning.
        if (hit <= 0) {
            return true;
        }
        // E.g. max 250, damage 247 and hit 1 leave 2, allowed with floor 2; a hit of 2 would leave
        // 1 and is refused.
        int remainingAfterHit = mainHand.getMaxDamage() - mainHand.getDamageValue() - hit;
        if (remainingAfterHit < floor) {
            return false;
        }
        mainHand.hurtAndBreak(hit, level, player, item -> {
            // The floor keeps the tool from breaking here.
        });
        return true;
    }

    /** Wear per broken block from the tool component; 0 without one. */
    private static int damagePerBlock(ItemStack stack) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool == null ? 0 : tool.damagePerBlock();
    }

    private static void spawnParticles(ServerLevel level, BlockPos pos, BlockState state) {
        // Eight block particles spread a quarter block around the centre, sent from the server to
        // nearby clients.
        level.sendParticles(
                new BlockParticleOption(ParticleTypes.BLOCK, state),
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                8, 0.25, 0.25, 0.25, 0.0
        );
    }
}

package io.github.telrotra.bulkmine.state;

import com.mojang.serialization.Codec;

import io.github.telrotra.bulkmine.BulkMine;
import io.github.telrotra.bulkmine.config.ConfigManager;
import io.github.telrotra.bulkmine.net.BulkMinePayloads;

import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player persistent state, stored as Fabric data attachments. The toggle is
 * cycle-based: the configurable {@code toggleSizes} list gives the sizes stepped
 * through before the toggle turns off again.
 */
public final class PlayerSettings {

    private PlayerSettings() {}

    /**
     * copyOnDeath keeps the setting across respawn. The initializer makes getAttachedOrCreate
     * return false instead of null for new players.
     */
    private static final AttachmentType<Boolean> ENABLED = AttachmentRegistry.<Boolean>builder()
            .persistent(Codec.BOOL)
            .copyOnDeath()
            .initializer(() -> false)
            .buildAndRegister(BulkMine.id("enabled"));

    /** The chosen cube size; absent until first set. */
    private static final AttachmentType<Integer> CUBE_SIZE = AttachmentRegistry.<Integer>builder()
            .persistent(Codec.INT)
            .copyOnDeath()
            .buildAndRegister(BulkMine.id("cube_size"));

    /** The remembered cube-below choice. */
    private static final AttachmentType<Boolean> CUBE_BELOW = AttachmentRegistry.<Boolean>builder()
            .persistent(Codec.BOOL)
            .copyOnDeath()
            .initializer(() -> false)
            .buildAndRegister(BulkMine.id("cube_below"));

    /** The remembered tree-below choice. */
    private static final AttachmentType<Boolean> TREE_BELOW = AttachmentRegistry.<Boolean>builder()
            .persistent(Codec.BOOL)
            .copyOnDeath()
            .initializer(() -> false)
            .buildAndRegister(BulkMine.id("tree_below"));

    /** Call once at startup so the attachment types get registered. */
    public static void init() {
    }

    public static boolean isEnabled(ServerPlayer player) {
        return player.getAttachedOrCreate(ENABLED);
    }

    public static void setEnabled(ServerPlayer player, boolean enabled) {
        player.setAttached(ENABLED, enabled);
        sync(player);
    }

    /**
     * Advances to the next step of the toggle cycle: off -&gt; first size -&gt; ...
     * -&gt; last size -&gt; off. If the current size is not present in
     * {@code toggleSizes}, the toggle turns off.
     */
    public static void cycle(ServerPlayer player) {
        List<Integer> sizes = ConfigManager.get().server.toggleSizes;

        // Example with sizes [3, 5, 7]: off goes to index 0 (size 3), size 5 goes to index 2 (size
        // 7), and size 7 gives 3, which is off. An empty list always stays off.
        int next = 0; // index into sizes; sizes.size() means off
        if (isEnabled(player)) {
            // The lookup uses the capped size. With a stored 9 and a max of 7 it finds 7, so the
            // next press turns the toggle off.
            int current = sizes.indexOf(cubeSize(player));
            next = current < 0 ? sizes.size() : current + 1;
        }

        if (next >= sizes.size()) {
            player.setAttached(ENABLED, false);
        } else {
            player.setAttached(ENABLED, true);
            player.setAttached(CUBE_SIZE, sizes.get(next));
        }
        sync(player);
    }

    /**
     * The player's chosen cube edge length: their stored size, else the configured
     * default, both capped at the configured maximum. The cap applies to stored
     * sizes too, so lowering it takes effect immediately.
     */
    public static int cubeSize(ServerPlayer player) {
        Integer chosen = player.getAttached(CUBE_SIZE);
        int size = chosen == null ? ConfigManager.get().server.defaultCubeSize : chosen;
        // Example: no stored size, default 3 and max 5 gives 3; a stored 9 gives 5. Only an upper
        // cap is applied here.
        return Math.min(size, ConfigManager.get().server.maxCubeSize);
    }

    public static void setCubeSize(ServerPlayer player, int size) {
        // The size is stored uncapped; the cap is applied on every read. Raising the max later
        // restores a larger stored size.
        player.setAttached(CUBE_SIZE, size);
        sync(player);
    }

    public static boolean cubeBelow(ServerPlayer player) {
        return player.getAttachedOrCreate(CUBE_BELOW);
    }

    public static void setCubeBelow(ServerPlayer player, boolean below) {
        // No sync here, because the State payload carries only the toggle and the cube size.
        player.setAttached(CUBE_BELOW, below);
    }

    public static boolean treeBelow(ServerPlayer player) {
        return player.getAttachedOrCreate(TREE_BELOW);
    }

    public static void setTreeBelow(ServerPlayer player, boolean below) {
        player.setAttached(TREE_BELOW, below);
    }

    /** Sends the player's current state to their client, if it speaks the protocol. */
    public static void sync(ServerPlayer player) {
        // The connection may not exist yet while the player is still joining.
        if (player.connection == null) return;
        // False for clients that have not registered this payload type. They are sent nothing and
        // the server state still changes.
        if (ServerPlayNetworking.canSend(player, BulkMinePayloads.State.TYPE)) {
            ServerPlayNetworking.send(player, new BulkMinePayloads.State(isEnabled(player), cubeSize(player)));
        }
    }
}

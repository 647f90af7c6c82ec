package io.github.telrotra.bulkmine.client;

import io.github.telrotra.bulkmine.net.BulkMinePayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * Client-side mirror of the player's BulkMine setting.
 *
 * <p>Set by the state packet and reset on disconnect, so it is server-authoritative: on a vanilla
 * server it stays at the default.
 */
public final class ClientState {
    private ClientState() {
    }

    /**
     * Both fields are volatile, but set() writes them one after the other, so a reader may briefly
     * see the new flag with the old size.
     */
    private static volatile boolean enabled;
    /**
     * Default of 3 must match the value reset() restores.
     */
    private static volatile int cubeSize = 3;

    public static boolean isEnabled() {
        return enabled;
    }

    public static int cubeSize() {
        return cubeSize;
    }

    public static void set(boolean on, int size) {
        enabled = on;
        cubeSize = size;
    }

    public static void reset() {
        enabled = false;
        cubeSize = 3;
    }

    /**
     * Whether the current connection's server understands our toggle packet.
     *
     * <p>Returns {@code false} when there is no connection; otherwise asks Fabric whether the
     * server accepts the toggle payload type.
     */
    public static boolean serverSupported() {
        // canSend is only asked while there is a live connection.
        if (Minecraft.getInstance().getConnection() == null) {
            return false;
        }
        return ClientPlayNetworking.canSend(BulkMinePayloads.ToggleRequest.TYPE);
    }
}

package io.github.telrotra.bulkmine.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.telrotra.bulkmine.BulkMine;
import io.github.telrotra.bulkmine.net.BulkMinePayloads;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;

public final class ClientKeys {
    private ClientKeys() {
    }

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(BulkMine.id("keys"));

    // Bound to V (GLFW key code 86) by default.
    private static final KeyMapping TOGGLE = KeyMappingHelper.registerKeyMapping(new KeyMapping(
        "key.bulkmine.toggle",
        InputConstants.Type.KEYSYM,
        86,
        CATEGORY
    ));

    /** Called from {@link BulkMineClient}; the keymapping registration itself happens at class init. */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Drains every press queued this tick, so two quick presses send two requests.
            while (TOGGLE.consumeClick()) {
                // Presses with no player or an unsupported server are still consumed, so they are
                // not replayed later.
                if (client.player == null) {
                    continue;
                }
                // Only send when the server can receive the toggle packet.
                if (!ClientState.serverSupported()) {
                    continue;
                }
                // Local state is not changed here. ClientState only changes when a state packet
                // arrives.
                ClientPlayNetworking.send(new BulkMinePayloads.ToggleRequest());
            }
        });
    }
}

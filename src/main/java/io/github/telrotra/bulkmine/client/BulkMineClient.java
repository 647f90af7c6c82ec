/*
 * Client initializer that mirrors the server's state. Each received State payload updates
 * ClientState and shows a coloured overlay message. Disconnecting resets ClientState. Key handling
 * is set up through ClientKeys, and BulkMineHud is added as a HUD element under bulkmine:status.
 */
package io.github.telrotra.bulkmine.client;

import io.github.telrotra.bulkmine.BulkMine;
import io.github.telrotra.bulkmine.Colours;
import io.github.telrotra.bulkmine.net.BulkMinePayloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.network.chat.Component;

/** Client-only wiring: status overlay, key binding, and the toggle packet round-trip. */
public class BulkMineClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(BulkMinePayloads.State.TYPE, (payload, context) -> {
            ClientState.set(payload.enabled(), payload.cubeSize());
            // Only the on message takes the cube size as its argument; the off message has none.
            context.player().sendOverlayMessage(
                payload.enabled()
                    ? Component.translatable("bulkmine.toggle.on", payload.cubeSize()).withColor(Colours.ON)
                    : Component.translatable("bulkmine.toggle.off").withColor(Colours.OFF)
            );
        });

        // A disconnect must not carry the previous server's "on" into the next session.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientState.reset());

        ClientKeys.register();

        // Added after the HUD elements that are already registered.
        HudElementRegistry.addLast(BulkMine.id("status"), new BulkMineHud());
    }
}

/*
 * Sets up the mod on startup. It loads the config and player settings, then registers several
 * things. Tool and block lists are rebuilt from config whenever a server starts. Two payload types
 * carry a toggle request from client to server and the resulting state back. Each toggle request
 * from a client is handed to PlayerSettings.cycle, join and disconnect events are wired to
 * PlayerSettings and BreakHandler, and the break handler and command are registered. The id helper
 * gives every identifier the bulkmine namespace.
 */
package io.github.telrotra.bulkmine;

import io.github.telrotra.bulkmine.command.BulkMineCommand;
import io.github.telrotra.bulkmine.config.ConfigManager;
import io.github.telrotra.bulkmine.mining.BreakHandler;
import io.github.telrotra.bulkmine.net.BulkMinePayloads;
import io.github.telrotra.bulkmine.registry.BlockWhitelist;
import io.github.telrotra.bulkmine.registry.ToolRegistry;
import io.github.telrotra.bulkmine.state.PlayerSettings;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BulkMine implements ModInitializer {
    public static final String MOD_ID = "bulkmine";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Must run first, because the SERVER_STARTING callback and other handlers registered below
        // read ConfigManager.get() later.
        ConfigManager.load();
        PlayerSettings.init();

        // Tool and block lists are rebuilt from the config each time a server starts.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            ToolRegistry.reload(ConfigManager.get());
            BlockWhitelist.reload(ConfigManager.get());
        });

        // Both payload types are registered here, before the receiver below, because Fabric needs
        // a payload type registered before a handler can be attached to it.
        PayloadTypeRegistry.serverboundPlay().register(BulkMinePayloads.ToggleRequest.TYPE, BulkMinePayloads.ToggleRequest.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BulkMinePayloads.State.TYPE, BulkMinePayloads.State.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(BulkMinePayloads.ToggleRequest.TYPE, (payload, context) ->
            PlayerSettings.cycle(context.player()));

        // Push the current state to the client as soon as it joins.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            PlayerSettings.sync(handler.getPlayer()));

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
            BreakHandler.forget(handler.getPlayer()));

        BreakHandler.register();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            BulkMineCommand.register(dispatcher, registryAccess));

        LOGGER.info("BulkMine ready");
    }

    /**
     * Builds an identifier in this mod's namespace; for example, id("status") gives
     * bulkmine:status.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}

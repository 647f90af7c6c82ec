// Stand-in for Fabric API's client networking (stubs/): sends reach the server's receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Fabric keeps the first handler on a repeat; this stub overwrites.
        RECEIVERS.put(type, handler);
    }

    /** True when the server has a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return ServerPlayNetworking.RECEIVERS.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().getConnection().player;
        // The server's handler runs at once on this thread; Fabric delivers it across the network
        // instead.
        CustomPacketPayload received = PayloadTypeRegistry.serverboundPlay().transfer(payload);
        ((ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) ServerPlayNetworking.RECEIVERS.get(payload.type()))
            .receive(received, () -> player);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        LocalPlayer player();
    }
}

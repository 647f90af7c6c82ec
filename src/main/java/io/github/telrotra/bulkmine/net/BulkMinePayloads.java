package io.github.telrotra.bulkmine.net;

import io.github.telrotra.bulkmine.BulkMine;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * All client&lt;-&gt;server packet payloads. The wire format is these records'
 * codecs.
 */
public final class BulkMinePayloads {

    private BulkMinePayloads() {}

    /** Client -&gt; server: cycle to the next toggle size. No payload. */
    public record ToggleRequest() implements CustomPacketPayload {

        /**
         * The payload id is how each side matches a packet to this codec, so client and server
         * must register the same id.
         */
        public static final Type<ToggleRequest> TYPE =
                new Type<>(BulkMine.id("toggle_request"));

        /**
         * The record has no fields, so the unit codec writes zero bytes and every decode yields
         * this same instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleRequest> CODEC =
                StreamCodec.unit(new ToggleRequest());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Server -&gt; client: the authoritative toggle state.
     *
     * @param enabled  is the Bulk Mine toggle on
     * @param cubeSize the cube edge length this player is set to (after the
     *                 config's default and max cap are applied)
     */
    public record State(boolean enabled, int cubeSize) implements CustomPacketPayload {

        public static final Type<State> TYPE = new Type<>(BulkMine.id("state"));

        /**
         * The field order here is the wire order (a boolean, then a var-int). Both sides must use
         * the same order, so reordering breaks clients built against the old order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.BOOL, State::enabled,
                        ByteBufCodecs.VAR_INT, State::cubeSize,
                        State::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}

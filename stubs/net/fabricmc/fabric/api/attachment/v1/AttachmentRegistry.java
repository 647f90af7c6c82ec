// Stand-in for Fabric API's data attachments (stubs/): values live on the player object.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;

        public Builder<A> persistent(Codec<A> codec) {
            return this;
        }

        /**
         * Does nothing here; Fabric keeps the value on the player who respawns after death.
         */
        public Builder<A> copyOnDeath() {
            return this;
        }

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public AttachmentType<A> buildAndRegister(Identifier id) {
            return new AttachmentType<>(id, initializer);
        }
    }
}

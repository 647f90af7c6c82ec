// Stand-in for Fabric API's attachment type (stubs/).
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public record AttachmentType<A>(Identifier id, Supplier<A> initializer) {
}

// Stand-in for Minecraft's server player (stubs/): a main hand, sneaking, a game mode, and
// attachments that stay with the player while the server runs.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Holds the hand item, sneak flag, creative flag and attachments in fields; messages print to
 * standard output, unlike Minecraft, which sends them to the client.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public ItemStack mainHand = ItemStack.EMPTY;
    public boolean sneaking;
    public boolean creative;
    private final UUID uuid = UUID.randomUUID();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public boolean preventsBlockDrops() {
        return creative;
    }

    public void sendSystemMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message);
    }

    /**
     * Fixed coordinates, unlike Minecraft's real position.
     */
    public double getX() {
        return 0.5;
    }

    public double getY() {
        return 64;
    }

    public double getZ() {
        return 0.5;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isShiftKeyDown() {
        return sneaking;
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrCreate(AttachmentType<A> type) {
        return (A) attachments.computeIfAbsent(type, unused -> type.initializer().get());
    }

    public <A> void setAttached(AttachmentType<A> type, A value) {
        attachments.put(type, value);
    }
}

// Stand-in for Minecraft's command source (stubs/): a player's chat or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(
        Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Permissions permissions;
    private final String channel;

    /** A null player is the console, which prints to "[console]" rather than "[chat]". */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissions = new Permissions(permissionLevel);
        this.channel = player == null ? "console" : "chat";
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Permissions permissions() {
        return permissions;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw NOT_PLAYER.create();
        }
        return player;
    }

    /**
     * The broadcast flag is ignored here; Minecraft also informs operators when it is set, while
     * this stub only prints to the source's channel.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        System.out.println("[" + channel + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[" + channel + " error] " + message.getString());
    }

    public record Permissions(int level) {
    }
}

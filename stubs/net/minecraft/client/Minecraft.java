// Stand-in for Minecraft's client (stubs/): a player and a connection only while joined.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientPacketListener connection;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();

    /**
     * Takes no launch settings, unlike Minecraft's; each new instance replaces the one getInstance
     * returns.
     */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }
}

// Stand-in for Minecraft's server (stubs/): singleplayer or dedicated.
package net.minecraft.server;

public class MinecraftServer {
    private final boolean singleplayer;

    public MinecraftServer(boolean singleplayer) {
        this.singleplayer = singleplayer;
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }
}

// Stand-in for Minecraft's debug screen (stubs/): F3 shows it.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }
}

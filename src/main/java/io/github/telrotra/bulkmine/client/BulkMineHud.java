/*
 * Draws a one-line status readout in a configured screen corner each frame. It shows red
 * "unsupported" text when the server cannot take the toggle packet, green "on" with the cube size,
 * or grey "off". Nothing is drawn when there is no player, the HUD is hidden or the debug screen
 * is open. The text is drawn at 0.6 scale, so its position is worked out in screen units and then
 * divided by the scale inside the scaled pose.
 */
package io.github.telrotra.bulkmine.client;

import io.github.telrotra.bulkmine.Colours;
import io.github.telrotra.bulkmine.config.ConfigManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Corner status readout: on with the cube size, off, or an unsupported-server alert. */
public final class BulkMineHud implements HudElement {
    private static final float SCALE = 0.6F;
    private static final int MARGIN = 4;
    private static final int COLOUR_ON = Colours.opaque(Colours.ON);
    private static final int COLOUR_OFF = Colours.opaque(Colours.OFF);
    private static final int COLOUR_UNSUPPORTED = Colours.opaque(Colours.ALERT);

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gui.hud.isHidden() || minecraft.getDebugOverlay().showDebugScreen()) {
            return;
        }

        Component text;
        int colour;
        // Checked before the enabled flag, so with no connection the alert wins, whatever
        // ClientState holds.
        if (!ClientState.serverSupported()) {
            text = Component.translatable("bulkmine.hud.unsupported");
            colour = COLOUR_UNSUPPORTED;
        } else if (ClientState.isEnabled()) {
            text = Component.translatable("bulkmine.hud.on", ClientState.cubeSize());
            colour = COLOUR_ON;
        } else {
            text = Component.translatable("bulkmine.hud.off");
            colour = COLOUR_OFF;
        }

        // Measure at the scaled size so the margin stays in unscaled screen units.
        float width = minecraft.font.width(text) * SCALE;
        float height = minecraft.font.lineHeight * SCALE;

        String corner = ConfigManager.get().client.hudCorner;
        // Any corner string other than the four names falls to the default branches, which place
        // the text at the bottom right.
        float x = switch (corner) {
            case "TOP_LEFT", "BOTTOM_LEFT" -> MARGIN;
            default -> graphics.guiWidth() - MARGIN - width;
        };
        float y = switch (corner) {
            case "TOP_LEFT", "TOP_RIGHT" -> MARGIN;
            default -> graphics.guiHeight() - MARGIN - height;
        };

        var pose = graphics.pose();
        pose.pushMatrix();
        pose.scale(SCALE, SCALE);
        // Example: with guiWidth 320 and a text width of 50, the scaled width is 30 and x = 320 -
        // 4 - 30 = 286. The text is drawn at round(286 / 0.6) = 477, which the 0.6 pose maps back
        // to about 286.
        graphics.text(minecraft.font, text, Math.round(x / SCALE), Math.round(y / SCALE), colour, true);
        pose.popMatrix();
    }
}

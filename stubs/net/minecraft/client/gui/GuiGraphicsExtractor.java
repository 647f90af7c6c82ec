// Stand-in for Minecraft's GUI drawing (stubs/): prints each text at its place on a 427x240
// screen, with its scale and colour.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(8);

    public int guiWidth() {
        return 427;
    }

    public int guiHeight() {
        return 240;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        System.out.printf("[hud] \"%s\" at %.0f,%.0f scale %.1f colour #%08x%n", text.getString(), at.x, at.y, pose.m00(), argb);
    }
}

// Stand-in for Minecraft's input constants (stubs/).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM }
}

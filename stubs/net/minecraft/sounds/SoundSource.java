// Stand-in for Minecraft's sound categories (stubs/).
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, PLAYERS }

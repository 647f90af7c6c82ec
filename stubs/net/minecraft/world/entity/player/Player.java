// Stand-in for Minecraft's player (stubs/): a type only.
package net.minecraft.world.entity.player;

public abstract class Player {
}

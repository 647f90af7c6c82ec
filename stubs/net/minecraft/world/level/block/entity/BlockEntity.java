// Stand-in for Minecraft's block entity (stubs/): a type only.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}

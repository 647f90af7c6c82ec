// Stand-in for Minecraft's tool component (stubs/).
package net.minecraft.world.item.component;

public record Tool(int damagePerBlock) {
}

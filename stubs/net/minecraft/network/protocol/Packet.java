// Stand-in for Minecraft's packet (stubs/): a type only.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

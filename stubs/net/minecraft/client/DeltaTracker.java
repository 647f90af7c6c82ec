// Stand-in for Minecraft's frame timing (stubs/): a type only.
package net.minecraft.client;

public interface DeltaTracker {
}

// Stand-in for Minecraft's particle type (stubs/): a type only.
package net.minecraft.core.particles;

public class ParticleType<T> {
}

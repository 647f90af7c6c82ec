// Stand-in for Minecraft's resource key (stubs/): the registry's name, holding the registry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location, T value) {
}

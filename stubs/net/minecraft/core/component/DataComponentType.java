// Stand-in for Minecraft's data component type (stubs/): a type only.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}

// Stand-in for Minecraft's command build context (stubs/): a type only.
package net.minecraft.commands;

public interface CommandBuildContext {
}

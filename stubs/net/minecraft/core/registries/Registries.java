// Stand-in for Minecraft's registry keys (stubs/): each key carries its registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Registries {
    /**
     * Unlike Minecraft's keys, these carry the registry itself.
     */
    public static final ResourceKey<Registry<Item>> ITEM = new ResourceKey<>(Identifier.tryParse("item"), BuiltInRegistries.ITEM);
    public static final ResourceKey<Registry<Block>> BLOCK = new ResourceKey<>(Identifier.tryParse("block"), BuiltInRegistries.BLOCK);
}

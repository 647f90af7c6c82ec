// Stand-in for Minecraft's item tags (stubs/).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Holds only pickaxe, axe and shovel tags.
 */
public final class ItemTags {
    public static final TagKey<Item> PICKAXES = TagKey.create(Registries.ITEM, Identifier.tryParse("pickaxes"));
    public static final TagKey<Item> AXES = TagKey.create(Registries.ITEM, Identifier.tryParse("axes"));
    public static final TagKey<Item> SHOVELS = TagKey.create(Registries.ITEM, Identifier.tryParse("shovels"));
}

// Stand-in for Minecraft's item (stubs/): the tool kind and tier it harvests with, its
// durability, its tool component and its tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.Tool;

public class Item {
    public String kind = "";
    public int tier;
    public int maxDamage;
    public Tool tool;
    public final Set<Identifier> tags = new HashSet<>();
}

// Stand-in for Minecraft's item stack (stubs/): an item, a count and its wear.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps item, count and wear in fields, read by the checks below.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && item.tags.contains(tag.location());
    }

    /** True when the item is a tool of the block's kind and at least its tier. */
    public boolean isCorrectToolForDrops(BlockState state) {
        return !isEmpty() && !item.kind.isEmpty() && item.kind.equals(state.getBlock().kind) && item.tier >= state.getBlock().tier;
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.maxDamage > 0;
    }

    public int getMaxDamage() {
        return item.maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only the tool component is answered; any other type gives null, unlike Minecraft.
        return type == DataComponents.TOOL && !isEmpty() ? (T) item.tool : null;
    }

    /** Wears the item; at its full durability it breaks and the stack empties. */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        // Ignores level and player, so creative players still wear tools, unlike Minecraft.
        if (!isDamageableItem()) {
            return;
        }
        damage += amount;
        if (damage >= item.maxDamage) {
            count = 0;
            onBreak.accept(item);
        }
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + BuiltInRegistries.ITEM.getKey(item)
            + (isDamageableItem() ? " (damage " + damage + "/" + item.maxDamage + ")" : "");
    }
}

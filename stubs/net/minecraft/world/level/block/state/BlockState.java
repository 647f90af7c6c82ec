// Stand-in for Minecraft's block state (stubs/): a block and its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Wraps a block and a property map, reading every flag straight from the block's fields.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags.contains(tag.location());
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.hardness;
    }

    public boolean isAir() {
        return block.air;
    }

    public boolean liquid() {
        return block.liquid;
    }

    public boolean hasBlockEntity() {
        return block.blockEntity;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresTool;
    }

    public SoundType getSoundType() {
        return block.sound;
    }

    /**
     * Empty, unlike Minecraft, which lets the block spawn extras such as experience.
     */
    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        // A missing property gives null here; Minecraft throws.
        return (T) values.get(property);
    }

    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(BuiltInRegistries.BLOCK.getKey(block).toString());
        values.forEach((property, value) -> text.append('[').append(property.name).append('=').append(value).append(']'));
        return text.toString();
    }
}

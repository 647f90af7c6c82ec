// Stand-in for Minecraft's block (stubs/): the tool kind and tier that harvest it, its hardness,
// its flags and tags, and the item it drops, all set when it is registered.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public String kind = "";
    public int tier;
    public float hardness = 1.5F;
    public boolean requiresTool;
    public boolean air;
    public boolean liquid;
    public boolean blockEntity;
    public SoundType sound;
    public Item item;
    public final Set<Identifier> tags = new HashSet<>();

    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of());
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public void destroy(Level level, BlockPos pos, BlockState state) {
    }

    /** One of the block's own item. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Player player, ItemStack tool) {
        return List.of(new ItemStack(state.getBlock().item, 1));
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        System.out.println("[drop] " + stack + " at " + pos);
    }
}

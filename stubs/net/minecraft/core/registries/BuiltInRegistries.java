// Stand-in for Minecraft's built-in registries (stubs/): the vanilla blocks, items and sounds that
// the default config and the jobs name, each block with the tool kind and tier that harvest it.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;

/**
 * Unlike Minecraft, which registers every vanilla block, item and sound, these registries hold
 * only the ids listed in this class, so lookups of any other id come back empty.
 */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        sound("block.anvil.place");
        Map<String, SoundType> sounds = new HashMap<>(Map.of(
            "pickaxe", new SoundType(sound("block.stone.break")), "shovel", new SoundType(sound("block.gravel.break")),
            "axe", new SoundType(sound("block.wood.break")), "hoe", new SoundType(sound("block.grass.break"))));
        // Kindless blocks such as short_grass take the stone sound here, though Minecraft gives
        // short grass its grass sound.
        sounds.put("", sounds.get("pickaxe"));
        // Each row: the tool kind that harvests its blocks, the lowest tier that does, the ids.
        String[][] rows = {
            {"pickaxe", "0", "stone granite diorite andesite tuff deepslate calcite dripstone_block pointed_dripstone"
                + " smooth_basalt cobblestone mossy_cobblestone cobbled_deepslate sandstone red_sandstone amethyst_block"
                + " budding_amethyst terracotta white_terracotta orange_terracotta yellow_terracotta red_terracotta"
                + " brown_terracotta light_gray_terracotta ice packed_ice blue_ice netherrack basalt blackstone"
                + " magma_block sulfur potent_sulfur sulfur_spike cinnabar end_stone coal_ore deepslate_coal_ore"
                + " nether_gold_ore nether_quartz_ore"},
            {"pickaxe", "1", "copper_ore deepslate_copper_ore iron_ore deepslate_iron_ore lapis_ore deepslate_lapis_ore"},
            {"pickaxe", "2", "gold_ore deepslate_gold_ore redstone_ore deepslate_redstone_ore emerald_ore"
                + " deepslate_emerald_ore diamond_ore deepslate_diamond_ore"},
            {"pickaxe", "3", "obsidian crying_obsidian ancient_debris"},
            {"shovel", "0", "dirt coarse_dirt rooted_dirt grass_block podzol mycelium moss_block mud muddy_mangrove_roots"
                + " dirt_path sand red_sand gravel clay snow snow_block powder_snow soul_sand soul_soil"},
            {"axe", "0", "oak_log spruce_log birch_log jungle_log acacia_log dark_oak_log pale_oak_log cherry_log"
                + " mangrove_log crimson_stem warped_stem mushroom_stem mangrove_roots red_mushroom_block"
                + " brown_mushroom_block chest"},
            {"hoe", "0", "oak_leaves azalea_leaves flowering_azalea_leaves spruce_leaves birch_leaves jungle_leaves"
                + " acacia_leaves dark_oak_leaves pale_oak_leaves cherry_leaves mangrove_leaves nether_wart_block"
                + " warped_wart_block shroomlight"},
            {"", "0", "air water bedrock short_grass"}};
        for (String[] row : rows) {
            for (String name : row[2].split(" ")) {
                Block block = BLOCK.register(name, name.endsWith("_leaves") ? new LeavesBlock() : new Block());
                block.kind = row[0];
                block.tier = Integer.parseInt(row[1]);
                block.requiresTool = block.kind.equals("pickaxe");
                block.sound = sounds.get(block.kind);
                // The name suffix decides here, so mushroom_stem also gets minecraft:logs, which
                // Minecraft's tag leaves out.
                if (name.endsWith("_log") || name.endsWith("_stem")) {
                    block.tags.add(Identifier.tryParse("logs"));
                }
                if (block instanceof LeavesBlock) {
                    block.tags.add(Identifier.tryParse("leaves"));
                    block.hardness = 0.2F;
                }
                block.item = ITEM.register(name, new BlockItem(block));
            }
        }
        BLOCK.getOptional(Identifier.tryParse("air")).orElseThrow().air = true;
        BLOCK.getOptional(Identifier.tryParse("water")).orElseThrow().liquid = true;
        BLOCK.getOptional(Identifier.tryParse("bedrock")).orElseThrow().hardness = -1F;
        BLOCK.getOptional(Identifier.tryParse("chest")).orElseThrow().blockEntity = true;
        BLOCK.getOptional(Identifier.tryParse("short_grass")).orElseThrow().hardness = 0F;

        // Each material: its tier and durability.
        String[][] materials = {{"wooden", "0", "59"}, {"stone", "1", "131"}, {"iron", "2", "250"},
            {"golden", "0", "32"}, {"diamond", "3", "1561"}, {"netherite", "4", "2031"}};
        for (String[] material : materials) {
            for (String kind : new String[] {"pickaxe", "axe", "shovel", "hoe"}) {
                tool(material[0] + "_" + kind, kind, Integer.parseInt(material[1]), Integer.parseInt(material[2]), kind + "s");
            }
        }
        tool("shears", "shears", 0, 238, "c:tools/shear");
        ITEM.register("stick", new Item());
    }

    private static SoundEvent sound(String id) {
        return SOUND_EVENT.register(id, new SoundEvent(Identifier.tryParse(id)));
    }

    private static void tool(String id, String kind, int tier, int maxDamage, String tag) {
        Item item = ITEM.register(id, new Item());
        item.kind = kind;
        item.tier = tier;
        item.maxDamage = maxDamage;
        item.tool = new Tool(1);
        item.tags.add(Identifier.tryParse(tag));
    }
}

/*
 * Provides default block ids for the pickaxe and shovel lists, plus the built-in tree families.
 * The two block lists are fixed, unmodifiable constants. trees() builds a new mutable list of new
 * Tree objects on every call, each with its own editable logs, leaves and roots lists. A caller
 * can therefore change one result without affecting later calls or other callers.
 */
package io.github.telrotra.bulkmine.config;

import java.util.ArrayList;
import java.util.List;

/** Shipped defaults for the regenerated config's block lists and the built-in tree families. */
final class BlockDefaults {
    private BlockDefaults() {
    }

    /**
     * Made with List.of, so the list is unmodifiable; calling add or remove on it throws
     * UnsupportedOperationException, and code that needs to change it must copy it first. Every
     * entry is a full namespace:path block id.
     */
    static final List<String> PICKAXE = List.of(
        "minecraft:stone", "minecraft:granite", "minecraft:diorite", "minecraft:andesite",
        "minecraft:tuff", "minecraft:deepslate", "minecraft:calcite", "minecraft:dripstone_block",
        "minecraft:pointed_dripstone", "minecraft:smooth_basalt", "minecraft:cobblestone",
        "minecraft:mossy_cobblestone", "minecraft:cobbled_deepslate", "minecraft:obsidian",
        "minecraft:sandstone", "minecraft:red_sandstone", "minecraft:amethyst_block",
        "minecraft:budding_amethyst", "minecraft:terracotta", "minecraft:white_terracotta",
        "minecraft:orange_terracotta", "minecraft:yellow_terracotta", "minecraft:red_terracotta",
        "minecraft:brown_terracotta", "minecraft:light_gray_terracotta", "minecraft:ice",
        "minecraft:packed_ice", "minecraft:blue_ice", "minecraft:netherrack", "minecraft:basalt",
        "minecraft:blackstone", "minecraft:magma_block", "minecraft:crying_obsidian",
        "minecraft:sulfur", "minecraft:potent_sulfur", "minecraft:sulfur_spike",
        "minecraft:cinnabar", "minecraft:end_stone",
        "minecraft:coal_ore", "minecraft:deepslate_coal_ore",
        "minecraft:copper_ore", "minecraft:deepslate_copper_ore",
        "minecraft:iron_ore", "minecraft:deepslate_iron_ore",
        "minecraft:gold_ore", "minecraft:deepslate_gold_ore",
        "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore",
        "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore",
        "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
        "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
        "minecraft:nether_gold_ore", "minecraft:nether_quartz_ore", "minecraft:ancient_debris"
    );

    /**
     * Uses the same id form as PICKAXE; no entry appears in both lists.
     */
    static final List<String> SHOVEL = List.of(
        "minecraft:dirt", "minecraft:coarse_dirt", "minecraft:rooted_dirt",
        "minecraft:grass_block", "minecraft:podzol", "minecraft:mycelium",
        "minecraft:moss_block", "minecraft:mud",
        "minecraft:muddy_mangrove_roots", "minecraft:dirt_path",
        "minecraft:sand", "minecraft:red_sand", "minecraft:gravel",
        "minecraft:clay", "minecraft:snow", "minecraft:snow_block",
        "minecraft:powder_snow", "minecraft:soul_sand", "minecraft:soul_soil"
    );

    /**
     * The outer ArrayList wrapper makes the returned list resizable. A block may belong to more
     * than one family: shroomlight is listed as a leaf of both crimson_fungus and warped_fungus.
     * Mangrove is the only family given roots.
     */
    static List<BulkMineConfig.Tree> trees() {
        return new ArrayList<>(List.of(
            tree("oak", List.of("minecraft:oak_log"), List.of(
                "minecraft:oak_leaves", "minecraft:azalea_leaves",
                "minecraft:flowering_azalea_leaves"
            )),
            tree("spruce", List.of("minecraft:spruce_log"), List.of("minecraft:spruce_leaves")),
            tree("birch", List.of("minecraft:birch_log"), List.of("minecraft:birch_leaves")),
            tree("jungle", List.of("minecraft:jungle_log"), List.of("minecraft:jungle_leaves")),
            tree("acacia", List.of("minecraft:acacia_log"), List.of("minecraft:acacia_leaves")),
            tree(
                "dark_oak", List.of("minecraft:dark_oak_log"), List.of("minecraft:dark_oak_leaves")
            ),
            tree("pale_oak", List.of("minecraft:pale_oak_log"), List.of("minecraft:pale_oak_leaves")),
            tree("cherry", List.of("minecraft:cherry_log"), List.of("minecraft:cherry_leaves")),
            tree(
                "mangrove", List.of("minecraft:mangrove_log"), List.of("minecraft:mangrove_leaves"),
                List.of("minecraft:mangrove_roots")
            ),
            tree(
                "crimson_fungus", List.of("minecraft:crimson_stem"),
                List.of("minecraft:nether_wart_block", "minecraft:shroomlight")
            ),
            tree(
                "warped_fungus", List.of("minecraft:warped_stem"),
                List.of("minecraft:warped_wart_block", "minecraft:shroomlight")
            ),
            tree(
                "huge_mushroom", List.of("minecraft:mushroom_stem"),
                List.of("minecraft:red_mushroom_block", "minecraft:brown_mushroom_block")
            )
        ));
    }

    /**
     * Families without roots get an empty roots list rather than null, so every Tree built here
     * has all three lists set.
     */
    private static BulkMineConfig.Tree tree(String name, List<String> logs, List<String> leaves) {
        return tree(name, logs, leaves, List.of());
    }

    /**
     * Copies each argument into a new ArrayList, turning the unmodifiable List.of inputs into
     * editable fields on the Tree.
     */
    private static BulkMineConfig.Tree tree(String name, List<String> logs, List<String> leaves, List<String> roots) {
        BulkMineConfig.Tree tree = new BulkMineConfig.Tree();
        tree.name = name;
        tree.logs = new ArrayList<>(logs);
        tree.leaves = new ArrayList<>(leaves);
        tree.roots = new ArrayList<>(roots);
        return tree;
    }
}

package io.github.telrotra.bulkmine.registry;

import io.github.telrotra.bulkmine.BulkMine;
import io.github.telrotra.bulkmine.Role;
import io.github.telrotra.bulkmine.config.BulkMineConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The shape-defined block lists: cube blocks and blacklist (immutable {@link Matcher}s
 * rebuilt on reload) and tree groups (flat lists of {@link TreeGroup}s). Configured
 * auto-tools are resolved separately by {@link ToolRegistry}.
 */
public final class BlockWhitelist {

    private BlockWhitelist() {}

    /**
     * Each list is replaced wholesale on reload and never mutated in place. volatile lets readers
     * on other threads see the newly published list.
     */
    private static volatile Matcher pickaxe = Matcher.EMPTY;
    private static volatile Matcher shovel  = Matcher.EMPTY;
    private static volatile Matcher blacklist = Matcher.EMPTY;
    private static volatile List<TreeGroup> groups = List.of();

    /** Rebuilds all lists from the given config and publishes them. */
    public static void reload(BulkMineConfig config) {
        BulkMineConfig.Blocks blocks = config.server.blocks;

        pickaxe = Matcher.of(blocks.pickaxe, "pickaxe");
        shovel  = Matcher.of(blocks.shovel, "shovel");
        blacklist = Matcher.of(blocks.blacklist, "blacklist");

        List<TreeGroup> loaded = new ArrayList<>();
        for (BulkMineConfig.Tree tree : blocks.trees) {
            // A blank name still yields a usable label ("trees.?"). The label only appears in
            // warnings and label().
            String label = "trees." + (tree.name.isBlank() ? "?" : tree.name);
            loaded.add(TreeGroup.of(tree, label, false));
        }
        // The custom tree goes last, so on overlap groupForLog and groupForRoot prefer the file
        // trees. It is the only group with custom set, which fileTreeOwning skips.
        loaded.add(TreeGroup.of(blocks.customTree, "customTree", true));
        // Published as an unmodifiable copy, so readers can iterate it while a later reload builds
        // a new list.
        groups = List.copyOf(loaded);
    }

    /**
     * The tree group a log/stem belongs to, or null. Groups are checked in config
     * order, so a block in several groups resolves to the first one.
     */
    public static TreeGroup groupForLog(BlockState state) {
        // The blacklist is checked first, so a blacklisted block never resolves to a group even if
        // a tree lists it.
        if (blacklist.test(state)) return null;
        for (TreeGroup group : groups) if (group.logs.test(state)) return group;
        return null;
    }

    /** The tree group a root belongs to, or null. */
    public static TreeGroup groupForRoot(BlockState state) {
        if (blacklist.test(state)) return null;
        for (TreeGroup group : groups) if (group.roots.test(state)) return group;
        return null;
    }

    /** All tree groups a leaf block is part of (a block may match several). */
    public static List<TreeGroup> groupsForLeaf(BlockState state) {
        if (blacklist.test(state)) return List.of();
        List<TreeGroup> found = new ArrayList<>();
        // A leaf can belong to several trees, so every matching group is collected in config
        // order, not just the first.
        for (TreeGroup group : groups) if (group.leaves.test(state)) found.add(group);
        // Callers must not modify the result, because the blacklisted path returns an immutable
        // empty list.
        return found;
    }

    /**
     * The first non-custom tree group that claims a block as any part of a tree,
     * or null.
     */
    public static TreeGroup fileTreeOwning(BlockState state) {
        // Unlike the other lookups, this one does not consult the blacklist.
        for (TreeGroup group : groups) {
            if (!group.custom && group.contains(state)) return group;
        }
        return null;
    }

    /** Cube roles this block accepts; empty if blacklisted or part of any tree. */
    public static Set<Role> cubeRolesFor(BlockState state) {
        EnumSet<Role> roles = EnumSet.noneOf(Role.class);
        if (blacklist.test(state)) return roles;

        for (TreeGroup group : groups) {
            // Any tree group counts here, the custom one included, so a block listed in both a
            // tree and pickaxe or shovel gets no cube role.
            if (group.contains(state)) return roles; // tree block: never hijacked
        }
        // Both checks run, so a block in both lists gets PICKAXE and SHOVEL.
        if (pickaxe.test(state)) roles.add(Role.PICKAXE);
        if (shovel.test(state))  roles.add(Role.SHOVEL);
        return roles;
    }

    /** True if the blacklist forbids this block. */
    public static boolean isBlacklisted(BlockState state) {
        return blacklist.test(state);
    }

    /** One resolved tree: its three block lists. */
    public static final class TreeGroup {

        private final String label;
        private final boolean custom;
        private final Matcher logs;
        private final Matcher leaves;
        private final Matcher roots;

        private TreeGroup(String label, boolean custom, Matcher logs, Matcher leaves, Matcher roots) {
            this.label = label;
            this.custom = custom;
            this.logs = logs;
            this.leaves = leaves;
            this.roots = roots;
        }

        static TreeGroup of(BulkMineConfig.Tree tree, String label, boolean custom) {
            return new TreeGroup(label, custom,
                    Matcher.of(tree.logs, label + ".logs"),
                    Matcher.of(tree.leaves, label + ".leaves"),
                    Matcher.of(tree.roots, label + ".roots"));
        }

        /** Log/stem membership, minus blacklisted blocks. */
        public boolean isLog(BlockState state) {
            // blacklist is the current static field, read at call time, so a group built earlier
            // still follows the latest reloaded blacklist.
            return logs.test(state) && !blacklist.test(state);
        }

        /** Leaf membership, minus blacklisted blocks. */
        public boolean isLeaf(BlockState state) {
            return leaves.test(state) && !blacklist.test(state);
        }

        /** Root membership, minus blacklisted blocks. */
        public boolean isRoot(BlockState state) {
            return roots.test(state) && !blacklist.test(state);
        }

        /** Diagnostic label like "trees.oak". */
        public String label() {
            return label;
        }

        /** True if the block is any part of this tree (log, leaf, or root). */
        private boolean contains(BlockState state) {
            return logs.test(state) || leaves.test(state) || roots.test(state);
        }
    }

    /** A block-id set plus tag list, queried by blockstate. */
    private record Matcher(Set<Block> blocks, List<TagKey<Block>> tags) {

        /**
         * Matches nothing. The lists hold this until the first reload.
         */
        static final Matcher EMPTY = new Matcher(Set.of(), List.of());

        /** Parses one configured list, warning on (and skipping) malformed entries. */
        static Matcher of(List<String> entries, String listName) {
            Set<Block> blocks = new HashSet<>();
            List<TagKey<Block>> tags = new ArrayList<>();
            for (String entry : entries) {
                // Null and blank entries are skipped without a warning. Other entries are trimmed,
                // so " stone " is accepted.
                if (entry == null || entry.isBlank()) continue;
                String trimmed = entry.trim();
                // A leading "#" names a block tag, e.g. "#minecraft:logs". The tag is not checked
                // against loaded tags, so an unknown name is kept and simply never matches.
                if (trimmed.startsWith("#")) {
                    Identifier id = Identifier.tryParse(trimmed.substring(1));
                    if (id == null) {
                        BulkMine.LOGGER.warn("blocks.{}: malformed tag \"{}\"", listName, trimmed);
                        continue;
                    }
                    tags.add(TagKey.create(Registries.BLOCK, id));
                } else {
                    Identifier id = Identifier.tryParse(trimmed);
                    if (id == null) {
                        BulkMine.LOGGER.warn("blocks.{}: malformed block id \"{}\"", listName, trimmed);
                        continue;
                    }
                    // An id without a namespace parses into the minecraft namespace, e.g. "stone"
                    // is looked up as minecraft:stone.
                    Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
                    if (block == null) {
                        BulkMine.LOGGER.warn("blocks.{}: unknown block \"{}\", skipping", listName, trimmed);
                        continue;
                    }
                    blocks.add(block);
                }
            }
            return new Matcher(blocks, tags);
        }

        boolean test(BlockState state) {
            // The set lookup runs before the linear scan over tags, so listed blocks return
            // without any tag check.
            if (blocks.contains(state.getBlock())) return true;
            for (TagKey<Block> tag : tags) {
                if (state.is(tag)) return true;
            }
            return false;
        }
    }
}

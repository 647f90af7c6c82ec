package io.github.telrotra.bulkmine.registry;

import io.github.telrotra.bulkmine.BulkMine;
import io.github.telrotra.bulkmine.Role;
import io.github.telrotra.bulkmine.config.BulkMineConfig;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The item-shaped side of the config: which modded tools get auto-roles. Vanilla
 * pickaxes, axes and shovels are matched live against tool tags and are NOT
 * stored here; reloads swap this map atomically via {@code volatile}.
 */
public final class ToolRegistry {

    private ToolRegistry() {}

    /**
     * Replaced wholesale on reload, never mutated after publishing. volatile makes the new map
     * visible to other threads.
     */
    private static volatile Map<Item, Set<Role>> configured = Map.of();

    /** Rebuilds the configured-tool map from the given config and publishes it. */
    public static void reload(BulkMineConfig config) {
        Map<Item, Set<Role>> resolved = new HashMap<>();
        for (BulkMineConfig.ToolEntry entry : config.server.tools) {
            Identifier id = Identifier.tryParse(entry.item);
            if (id == null) {
                BulkMine.LOGGER.warn("Ignoring tool with malformed id \"{}\"", entry.item);
                continue;
            }
            Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) {
                BulkMine.LOGGER.warn("Ignoring unknown tool \"{}\" -- is the mod that adds it installed?", entry.item);
                continue;
            }
            // An item listed in several entries gets the union of their roles rather than the last
            // entry's.
            Set<Role> roles = resolved.computeIfAbsent(item, unused -> EnumSet.noneOf(Role.class));
            for (String name : entry.roles) {
                Role role = Role.byName(name);
                if (role == null) {
                    BulkMine.LOGGER.warn("Ignoring unknown role \"{}\" on tool \"{}\"", name, entry.item);
                    continue;
                }
                roles.add(role);
            }
        }
        // Drops items whose roles were all unknown, so rolesOf gets null for them instead of an
        // empty set.
        resolved.values().removeIf(Set::isEmpty);
        configured = resolved;
    }

    /**
     * The roles of a tool stack: those from the vanilla tool tags plus any
     * configured extras; empty for anything that is not a tool.
     */
    public static Set<Role> rolesOf(ItemStack stack) {
        EnumSet<Role> roles = EnumSet.noneOf(Role.class);
        if (stack.isEmpty()) return roles;

        // Vanilla tool tags are tested on every call rather than cached, so tag changes apply
        // without a config reload.
        if (stack.is(ItemTags.PICKAXES)) roles.add(Role.PICKAXE);
        if (stack.is(ItemTags.AXES)) roles.add(Role.AXE);
        if (stack.is(ItemTags.SHOVELS)) roles.add(Role.SHOVEL);

        Set<Role> extra = configured.get(stack.getItem());
        if (extra != null) roles.addAll(extra);
        return roles;
    }

    /** A copy of the configured tool map. */
    public static Map<Item, Set<Role>> configuredTools() {
        // The caller gets its own map to modify. Its order comes from the underlying HashMap, not
        // from the config.
        return new LinkedHashMap<>(configured);
    }
}

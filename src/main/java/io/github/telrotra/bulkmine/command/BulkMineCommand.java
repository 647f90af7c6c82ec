/*
 * Builds the Brigadier command tree under "bulkmine" and carries out its subcommands. The config
 * branch is open to every player and changes only that player's settings through PlayerSettings.
 * The tool, block and reload branches are gated by canManage and change the lists in the live
 * config object from ConfigManager.get(). Each tool or block edit ends in persist(), which saves
 * the file and then rebuilds ToolRegistry and BlockWhitelist, so the matchers agree with what was
 * written. Role and kind strings typed by the user are parsed by roles() and kinds(), whose errors
 * reach the user as Brigadier syntax exceptions.
 */
package io.github.telrotra.bulkmine.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import io.github.telrotra.bulkmine.Role;
import io.github.telrotra.bulkmine.config.BulkMineConfig;
import io.github.telrotra.bulkmine.config.ConfigManager;
import io.github.telrotra.bulkmine.registry.BlockWhitelist;
import io.github.telrotra.bulkmine.registry.ToolRegistry;
import io.github.telrotra.bulkmine.state.PlayerSettings;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The noun-first command tree:
 * <pre>
 *   /bulkmine config               // show player settings and server config
 *   /bulkmine config size &lt;size&gt;     // set odd side length
 *   /bulkmine config cubeBelow on|off
 *   /bulkmine config treeBelow on|off
 *   /bulkmine tool add &lt;item|hand&gt; &lt;roles&gt;
 *   /bulkmine tool remove &lt;item&gt; [roles]
 *   /bulkmine tool remove hand
 *   /bulkmine tool list
 *   /bulkmine block add &lt;block|hand&gt; &lt;kinds&gt;   // pickaxe | shovel | log | leaves
 *   /bulkmine block remove &lt;block|hand&gt;
 *   /bulkmine block deny|allow &lt;block|hand&gt;
 *   /bulkmine block list
 *   /bulkmine reload               // re-read the config
 * </pre>
 * <p>
 * Every block {@code add} fully specifies which kinds a block should be: the block is put
 * into the requested lists and taken out of the others. Pickaxe and shovel may be combined;
 * log and leaves must stand alone. The commands write the same lists as the config's
 * {@code blocks} section.
 */
public final class BulkMineCommand {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private BulkMineCommand() {
    }

    /**
     * Thrown by roles() with the first unknown token, or with the whole raw text when no token was
     * left to parse.
     */
    private static final DynamicCommandExceptionType BAD_ROLE = new DynamicCommandExceptionType(name ->
            Component.translatable("bulkmine.command.error.bad_role", name));

    /**
     * Thrown by heldItem() when the main hand is empty, so every "hand" form fails with this
     * message.
     */
    private static final SimpleCommandExceptionType EMPTY_HAND = new SimpleCommandExceptionType(
            Component.translatable("bulkmine.command.error.empty_hand"));

    /**
     * Thrown by heldBlock() with the held item's id when that item does not place a block.
     */
    private static final DynamicCommandExceptionType NOT_A_BLOCK = new DynamicCommandExceptionType(name ->
            Component.translatable("bulkmine.command.error.not_a_block", name));

    /**
     * Thrown by kinds() for an unknown token, or with the whole raw text when nothing parsed.
     */
    private static final DynamicCommandExceptionType BAD_KIND = new DynamicCommandExceptionType(name ->
            Component.translatable("bulkmine.command.error.bad_kind", name));

    /**
     * Thrown by kinds() when log or leaves is combined with any other kind.
     */
    private static final SimpleCommandExceptionType MIXED_KINDS = new SimpleCommandExceptionType(
            Component.translatable("bulkmine.command.error.mixed_kinds"));

    /**
     * Carries the current server maximum so the message can show the allowed limit; setSize also
     * throws it for even sizes.
     */
    private static final DynamicCommandExceptionType BAD_SIZE = new DynamicCommandExceptionType(max ->
            Component.translatable("bulkmine.command.error.bad_size", max));

    /** Suggests {@code all} plus every serialised role, with {@code a|} / {@code a,} forms. */
    private static final SuggestionProvider<CommandSourceStack> ROLE_SUGGESTIONS = (context, builder) -> {
        // The remaining text is the whole greedy argument typed so far, including earlier
        // separated tokens.
        String remaining = builder.getRemaining();
        // lastIndexOf gives -1 when a separator is absent, so separator is -1 for a first token
        // and substring(separator + 1) is then the whole text.
        int separator = Math.max(remaining.lastIndexOf('|'), remaining.lastIndexOf(','));
        // The prefix keeps the tokens already typed; for "x|y" separator is 1, prefix is "x|" and
        // partial is "y", so each suggestion replaces the full argument.
        String prefix = separator < 0 ? "" : remaining.substring(0, separator + 1);
        String partial = remaining.substring(separator + 1).toLowerCase(Locale.ROOT);
        // "all" is offered only for the first token, and an empty partial matches it.
        if (prefix.isEmpty() && "all".startsWith(partial)) {
            builder.suggest("all");
        }
        for (Role role : Role.values()) {
            if (role.serialized().startsWith(partial)) {
                builder.suggest(prefix + role.serialized());
            }
        }
        // Suggestions are built synchronously; the future is already complete.
        return builder.buildFuture();
    };

    /**
     * Call once per dispatcher; the build context is needed by the item and block resource
     * arguments to resolve registry ids.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext build) {
        // All branches hang off this single literal and are attached before registration.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("bulkmine");

        // config — per-player settings, open to everyone
        root.then(Commands.literal("config")
                .executes(BulkMineCommand::showConfig)
                .then(Commands.literal("size")
                        .then(Commands.argument("size", IntegerArgumentType.integer(1, 15))
                                .executes(BulkMineCommand::setSize)))
                .then(Commands.literal("cubeBelow")
                        .then(Commands.literal("on").executes(context -> setCubeBelow(context, true)))
                        .then(Commands.literal("off").executes(context -> setCubeBelow(context, false))))
                .then(Commands.literal("treeBelow")
                        .then(Commands.literal("on").executes(context -> setTreeBelow(context, true)))
                        .then(Commands.literal("off").executes(context -> setTreeBelow(context, false)))));

        // tool
        root.then(Commands.literal("tool")
                .requires(BulkMineCommand::canManage)
                .then(Commands.literal("add")
                        .then(Commands.literal("hand")
                                .then(rolesArgument().executes(context -> addTool(context, heldItem(context).getItem(), roles(context)))))
                        .then(Commands.argument("item", ResourceArgument.resource(build, Registries.ITEM))
                                .then(rolesArgument().executes(context -> addTool(context, itemArgument(context), roles(context))))))
                .then(Commands.literal("remove")
                        .then(Commands.literal("hand")
                                .executes(context -> removeTool(context, heldItem(context).getItem(), Role.ALL)))
                        .then(Commands.argument("item", ResourceArgument.resource(build, Registries.ITEM))
                                .executes(context -> removeTool(context, itemArgument(context), Role.ALL))
                                .then(rolesArgument().executes(context -> removeTool(context, itemArgument(context), roles(context))))))
                .then(Commands.literal("list")
                        .executes(BulkMineCommand::listTools)));

        // block
        root.then(Commands.literal("block")
                .requires(BulkMineCommand::canManage)
                .then(Commands.literal("add")
                        .then(Commands.literal("hand")
                                .then(kindsArgument().executes(context -> addBlock(context, heldBlock(context), kinds(context)))))
                        .then(Commands.argument("block", ResourceArgument.resource(build, Registries.BLOCK))
                                .then(kindsArgument().executes(context -> addBlock(context, blockArgument(context), kinds(context))))))
                .then(Commands.literal("remove")
                        .then(Commands.literal("hand")
                                .executes(context -> removeBlock(context, heldBlock(context))))
                        .then(Commands.argument("block", ResourceArgument.resource(build, Registries.BLOCK))
                                .executes(context -> removeBlock(context, blockArgument(context)))))
                .then(Commands.literal("deny")
                        .then(Commands.literal("hand")
                                .executes(context -> denyBlock(context, heldBlock(context), true)))
                        .then(Commands.argument("block", ResourceArgument.resource(build, Registries.BLOCK))
                                .executes(context -> denyBlock(context, blockArgument(context), true))))
                .then(Commands.literal("allow")
                        .then(Commands.literal("hand")
                                .executes(context -> denyBlock(context, heldBlock(context), false)))
                        .then(Commands.argument("block", ResourceArgument.resource(build, Registries.BLOCK))
                                .executes(context -> denyBlock(context, blockArgument(context), false))))
                .then(Commands.literal("list")
                        .executes(BulkMineCommand::listBlocks)));

        // reload
        root.then(Commands.literal("reload")
                .requires(BulkMineCommand::canManage)
                .executes(BulkMineCommand::reload));

        // Registering after every branch is attached makes the whole tree available at once.
        dispatcher.register(root);
    }

    /** In singleplayer anyone may manage; otherwise gamemaster permission is required. */
    private static boolean canManage(CommandSourceStack source) {
        // The server is null-checked before use; with no server the permission check below
        // decides.
        MinecraftServer server = source.getServer();
        // A singleplayer world lets any source manage tools and blocks.
        if (server != null && server.isSingleplayer()) {
            return true;
        }
        // Elsewhere the source must hold gamemaster-level permission.
        return Commands.LEVEL_GAMEMASTERS.check(source.permissions());
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> rolesArgument() {
        // A greedy string swallows the rest of the input, so roles must be the last argument;
        // roles() later splits on | or , and trims spaces.
        return Commands.argument("roles", StringArgumentType.greedyString()).suggests(ROLE_SUGGESTIONS);
    }

    // config

    private static int setSize(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws when the source is not a player, such as the server console.
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Brigadier has already bounded this to 1..15.
        int size = IntegerArgumentType.getInteger(context, "size");
        int max = ConfigManager.get().server.maxCubeSize;
        // Sizes must be odd and no larger than the server maximum; with a maximum of 9, 8 and 11
        // are refused and 7 is accepted.
        if (size % 2 == 0 || size > max) {
            throw BAD_SIZE.create(max);
        }
        // Stored per player; the server maximum is checked only here, at the time of setting.
        PlayerSettings.setCubeSize(player, size);
        context.getSource().sendSuccess(() -> Component.translatable("bulkmine.command.size.set", size), false);
        // The size itself is the command's result value.
        return size;
    }

    private static int setCubeBelow(CommandContext<CommandSourceStack> context, boolean below)
            throws CommandSyntaxException {
        // Needs a player; the setting is stored against that player.
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerSettings.setCubeBelow(player, below);
        context.getSource().sendSuccess(() -> Component.translatable(below
                ? "bulkmine.command.cube_below.on" : "bulkmine.command.cube_below.off"), false);
        return 1;
    }

    private static int setTreeBelow(CommandContext<CommandSourceStack> context, boolean below)
            throws CommandSyntaxException {
        // Needs a player; the setting is stored against that player.
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerSettings.setTreeBelow(player, below);
        context.getSource().sendSuccess(() -> Component.translatable(below
                ? "bulkmine.command.tree_below.on" : "bulkmine.command.tree_below.off"), false);
        return 1;
    }

    /** Shows the player's toggles and the server config. */
    private static int showConfig(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Requires a player even though the second half shows only server values.
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Every server line below reads from this one config object.
        BulkMineConfig.Server cfg = ConfigManager.get().server;
        CommandSourceStack source = context.getSource();

        // The false flag keeps these replies from being relayed to operators.
        source.sendSuccess(() -> Component.translatable("bulkmine.command.config.header"), false);
        line(source, "bulk mining", PlayerSettings.isEnabled(player) ? "on" : "off");
        line(source, "cube size", String.valueOf(PlayerSettings.cubeSize(player)));
        line(source, "cubeBelow", PlayerSettings.cubeBelow(player) ? "on" : "off");
        line(source, "treeBelow", PlayerSettings.treeBelow(player) ? "on" : "off");

        source.sendSuccess(() -> Component.translatable("bulkmine.command.config.server"), false);
        line(source, "enabled", String.valueOf(cfg.enabled));
        line(source, "defaultCubeSize", String.valueOf(cfg.defaultCubeSize));
        line(source, "toggleSizes", cfg.toggleSizes.toString());
        line(source, "maxCubeSize", String.valueOf(cfg.maxCubeSize));
        line(source, "breakLeaves", cfg.breakLeaves + " (distance " + cfg.leafDistance + ")");
        line(source, "maxLogs / maxLeaves", cfg.maxLogs + " / " + cfg.maxLeaves);
        line(source, "distinguishPlacedLeaves", String.valueOf(cfg.distinguishPlacedLeaves));
        line(source, "rootRadius / maxRoots", cfg.rootRadius + " / " + cfg.maxRoots);
        line(source, "treeRadius", cfg.treeRadius + " (horizontal)");
        line(source, "aggregateDrops", String.valueOf(cfg.aggregateDrops));
        line(source, "allowWhileSneaking", String.valueOf(cfg.allowWhileSneaking));
        line(source, "requireCorrectTool", String.valueOf(cfg.requireCorrectTool));
        line(source, "durabilityChance", cfg.durabilityChance + "%");
        // A blank sound name is shown as "(none)" instead of an empty value.
        line(source, "durabilityWarningSound", cfg.durabilityWarningSound.isBlank() ? "(none)" : cfg.durabilityWarningSound);
        return 1;
    }

    private static void line(CommandSourceStack source, String label, String value) {
        // Labels and values are sent as literal text, untranslated, indented under the header.
        source.sendSuccess(() -> Component.literal("  " + label + ": " + value), false);
    }

    // tool

    private static int addTool(CommandContext<CommandSourceStack> context, Item item, Set<Role> roles) {
        // The registry key string is the form stored in the config, so entries are matched by
        // exact string equality.
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        BulkMineConfig config = ConfigManager.get();

        // Merge with any existing roles rather than replacing them.
        Set<Role> merged = EnumSet.copyOf(roles);
        // Every entry with this id contributes roles. Stored names that Role.byName does not
        // recognise are dropped here, so they vanish from the entry when it is rewritten below.
        config.server.tools.stream()
                .filter(entry -> id.equals(entry.item))
                .flatMap(existing -> existing.roles.stream())
                .map(Role::byName)
                .filter(Objects::nonNull)
                .forEach(merged::add);

        // Removing every entry with this id before adding one leaves exactly one entry for it,
        // even if duplicates existed.
        config.server.tools.removeIf(entry -> id.equals(entry.item));
        // serialise writes names in Role declaration order; for example, stored roles plus newly
        // requested ones become one entry holding their union.
        config.server.tools.add(new BulkMineConfig.ToolEntry(id, serialise(merged)));
        // Must follow the list change so the saved file and rebuilt registries include it.
        persist();

        // The true flag relays the change to operators as an admin action.
        context.getSource().sendSuccess(
                () -> Component.translatable("bulkmine.command.tool.added", id, describe(merged)), true);
        return 1;
    }

    private static int removeTool(CommandContext<CommandSourceStack> context, Item item, Set<Role> roles) {
        // Matched the same way addTool stores it, by the registry key string.
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        BulkMineConfig config = ConfigManager.get();

        // toList collects the matching entries first; their role lists are then changed in place,
        // so the config sees the edits.
        List<BulkMineConfig.ToolEntry> existing = config.server.tools.stream()
                .filter(entry -> id.equals(entry.item)).toList();
        // Nothing is saved when no entry has this id, and the command returns 0.
        if (existing.isEmpty()) {
            context.getSource().sendFailure(Component.translatable("bulkmine.command.tool.not_registered", id));
            return 0;
        }

        // Only recognised names in the requested set are removed, from every entry with this id.
        // Unrecognised names stay, and they alone can keep an entry in the list.
        existing.forEach(entry -> entry.roles.removeIf(name -> {
            Role role = Role.byName(name);
            return role != null && roles.contains(role);
        }));
        // An entry is dropped only once no role names remain, so removing a subset keeps it with
        // the rest.
        config.server.tools.removeIf(entry -> id.equals(entry.item) && entry.roles.isEmpty());
        // Saving and the success reply happen whenever an entry existed, whether or not any
        // requested role was present in it.
        persist();

        context.getSource().sendSuccess(
                () -> Component.translatable("bulkmine.command.tool.removed", id), true);
        return 1;
    }

    private static int listTools(CommandContext<CommandSourceStack> context) {
        // Reads the compiled tool registry, not the raw config entries, so the list reflects what
        // the last reload built.
        Map<Item, Set<Role>> tools = ToolRegistry.configuredTools();
        if (tools.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.translatable("bulkmine.command.tool.list.empty"), false);
            // Returns 0 for an empty list, otherwise the number of tools shown.
            return 0;
        }
        context.getSource().sendSuccess(
                () -> Component.translatable("bulkmine.command.tool.list.header", tools.size()), false);
        // Each tool prints as its registry id followed by "all" or its roles joined with |.
        tools.forEach((item, roles) -> line(context.getSource(),
                BuiltInRegistries.ITEM.getKey(item).toString(), describe(roles)));
        return tools.size();
    }

    // block

    /**
     * Every kind a block can be added as. {@code axe} is accepted as another name for
     * {@code log}.
     */
    private enum BlockKind {
        /**
         * Declaration order sets the order of suggestions and of the joined description in
         * addBlock.
         */
        PICKAXE, SHOVEL, LOG, LEAVES;

        String serialized() {
            // Lowercased enum names are the typed and suggested forms.
            return name().toLowerCase(Locale.ROOT);
        }

        boolean isTree() {
            // Log and leaves are the tree kinds, which kinds() and KIND_SUGGESTIONS refuse to
            // combine.
            return this == LOG || this == LEAVES;
        }

        static BlockKind byName(String name) {
            // Matching ignores case, so "Pickaxe" and "PICKAXE" both resolve.
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.equals("axe")) {
                return LOG; // "axe" is an alias for log
            }
            for (BlockKind kind : values()) {
                if (kind.serialized().equals(lower)) {
                    return kind;
                }
            }
            // Unknown names give null, which kinds() turns into BAD_KIND.
            return null;
        }
    }

    /**
     * Suggests kinds for the last {@code |}/{@code ,} separated token. Log and leaves are
     * only offered as the first token, since they cannot be combined with other kinds.
     */
    private static final SuggestionProvider<CommandSourceStack> KIND_SUGGESTIONS = (context, builder) -> {
        String remaining = builder.getRemaining();
        // Same token split as role suggestions: the last | or , marks where the current token
        // begins.
        int separator = Math.max(remaining.lastIndexOf('|'), remaining.lastIndexOf(','));
        String prefix = separator < 0 ? "" : remaining.substring(0, separator + 1);
        String partial = remaining.substring(separator + 1).toLowerCase(Locale.ROOT);
        for (BlockKind kind : BlockKind.values()) {
            // Only the current partial token is matched; "axe" is accepted by byName but never
            // suggested.
            if (!kind.serialized().startsWith(partial)) {
                continue;
            }
            // Once earlier tokens exist, log and leaves are skipped; after "pickaxe|" only pickaxe
            // and shovel are offered.
            if (!prefix.isEmpty() && kind.isTree()) {
                continue; // tree kinds cannot be combined with others
            }
            builder.suggest(prefix + kind.serialized());
        }
        return builder.buildFuture();
    };

    private static RequiredArgumentBuilder<CommandSourceStack, String> kindsArgument() {
        // Greedy, so the kinds come last and may contain spaces around separators.
        return Commands.argument("kinds", StringArgumentType.greedyString()).suggests(KIND_SUGGESTIONS);
    }

    /** Parses a single kind or a {@code |}/{@code ,} separated combination. */
    private static Set<BlockKind> kinds(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String raw = StringArgumentType.getString(context, "kinds");
        EnumSet<BlockKind> parsed = EnumSet.noneOf(BlockKind.class);
        // Consecutive or trailing separators yield empty tokens, which are skipped.
        for (String token : raw.split("[|,]")) {
            String trimmed = token.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            BlockKind kind = BlockKind.byName(trimmed);
            if (kind == null) {
                // Parsing stops at the first unknown token, and the error names it.
                throw BAD_KIND.create(trimmed);
            }
            parsed.add(kind);
        }
        // Input made only of separators, such as "|", leaves the set empty and fails with the raw
        // text.
        if (parsed.isEmpty()) {
            throw BAD_KIND.create(raw);
        }
        // Log and leaves must stand alone.
        if (parsed.size() > 1 && parsed.stream().anyMatch(BlockKind::isTree)) {
            // Duplicates collapse in the EnumSet, so "log|log" is just {LOG} and passes, while
            // "log|shovel" fails here.
            throw MIXED_KINDS.create();
        }
        // An EnumSet, so iteration follows declaration order.
        return parsed;
    }

    private static int addBlock(CommandContext<CommandSourceStack> context, Block block, Set<BlockKind> kinds) {
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        // Checked before any change, so a block owned by a file-defined tree is left untouched.
        if (refuseFileTree(context, block, id)) {
            return 0;
        }
        // These lists are the live config; edits take effect when persist() runs.
        BulkMineConfig.Blocks blocks = ConfigManager.get().server.blocks;
        // Adding a block always lifts it off the blacklist.
        blocks.blacklist.remove(id);

        // Put the block into exactly the requested lists and take it out of the rest.
        for (BlockKind kind : BlockKind.values()) {
            // Each kind maps to one list through listFor.
            List<String> list = listFor(blocks, kind);
            if (kinds.contains(kind)) {
                // The check keeps a block from appearing twice in one list.
                if (!list.contains(id)) {
                    list.add(id);
                }
            } else {
                // Unrequested kinds lose the block; a block in the pickaxe list added as "shovel"
                // ends up only in the shovel list.
                list.remove(id);
            }
        }
        persist();

        // From kinds() this follows declaration order, so "shovel,pickaxe" is reported as
        // "pickaxe|shovel".
        String described = kinds.stream().map(BlockKind::serialized).collect(Collectors.joining("|"));
        context.getSource().sendSuccess(
                () -> Component.translatable("bulkmine.command.block.added", id, described), true);
        return 1;
    }

    private static int removeBlock(CommandContext<CommandSourceStack> context, Block block) {
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        BulkMineConfig.Blocks blocks = ConfigManager.get().server.blocks;

        // Set when any list held the id.
        boolean found = false;
        for (BlockKind kind : BlockKind.values()) {
            // The compound |= always calls remove, so every kind list is cleared of the id, not
            // just the first that held it; remove takes out one occurrence per list.
            found |= listFor(blocks, kind).remove(id);
        }
        // Custom-tree roots are removable here too.
        found |= blocks.customTree.roots.remove(id);

        if (!found) {
            // The file-tree check runs only when nothing was removed, giving a more specific
            // reason than "not listed".
            if (refuseFileTree(context, block, id)) {
                return 0;
            }
            context.getSource().sendFailure(Component.translatable("bulkmine.command.block.not_listed", id));
            return 0;
        }
        // Saved only when at least one list changed.
        persist();
        context.getSource().sendSuccess(
                () -> Component.translatable("bulkmine.command.block.removed", id), true);
        return 1;
    }

    /**
     * Refuses an edit to a block owned by a file-defined tree group, telling the source
     * which group owns it.
     */
    private static boolean refuseFileTree(CommandContext<CommandSourceStack> context, Block block, String id) {
        // The block's default state is what is matched against file-defined tree groups.
        BlockWhitelist.TreeGroup owner =
                BlockWhitelist.fileTreeOwning(block.defaultBlockState());
        // A null owner means no file-defined group claims the block, so the edit may go ahead.
        if (owner == null) {
            return false;
        }
        context.getSource().sendFailure(Component.translatable(
                "bulkmine.command.block.in_tree", id, owner.label()));
        return true;
    }

    private static int denyBlock(CommandContext<CommandSourceStack> context, Block block, boolean deny) {
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        // The live blacklist; deny and allow change only this list and leave the kind lists as
        // they are.
        List<String> blacklist = ConfigManager.get().server.blocks.blacklist;

        if (deny) {
            // Avoids duplicate entries on a repeated deny.
            if (!blacklist.contains(id)) {
                blacklist.add(id);
            }
        } else {
            // Allowing an unlisted block changes nothing but is still saved and reported as
            // success.
            blacklist.remove(id);
        }
        persist();
        context.getSource().sendSuccess(
                () -> Component.translatable(deny ? "bulkmine.command.block.denied"
                        : "bulkmine.command.block.allowed", id), true);
        return 1;
    }

    private static int listBlocks(CommandContext<CommandSourceStack> context) {
        BulkMineConfig.Blocks blocks = ConfigManager.get().server.blocks;
        CommandSourceStack source = context.getSource();

        source.sendSuccess(() -> Component.translatable("bulkmine.command.block.list.header"), false);
        // Pickaxe and shovel are summarised by count only, not listed by id.
        line(source, "pickaxe", blocks.pickaxe.size() + " entries");
        line(source, "shovel", blocks.shovel.size() + " entries");
        line(source, "trees", blocks.trees.stream()
                .map(tree -> tree.name.isBlank() ? "?" : tree.name)
                .collect(Collectors.joining(", ")));
        line(source, "customTree", blocks.customTree.logs.size() + " logs, "
                + blocks.customTree.leaves.size() + " leaves, " + blocks.customTree.roots.size() + " roots");
        line(source, "blacklist", blocks.blacklist.isEmpty() ? "(empty)" : String.join(", ", blocks.blacklist));
        // Followed by a translatable hint line after the summary.
        source.sendSuccess(() -> Component.translatable("bulkmine.command.block.list.hint"), false);
        return 1;
    }

    /** The config list a kind is stored in. */
    private static List<String> listFor(BulkMineConfig.Blocks blocks, BlockKind kind) {
        // The switch covers every BlockKind, so adding a kind requires adding a case here; log and
        // leaves go to the custom-tree lists, not file-defined trees.
        return switch (kind) {
            case PICKAXE -> blocks.pickaxe;
            case SHOVEL -> blocks.shovel;
            case LOG -> blocks.customTree.logs;
            case LEAVES -> blocks.customTree.leaves;
        };
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        // The file is read first so both registries below compile from the freshly loaded config.
        ConfigManager.load();
        ToolRegistry.reload(ConfigManager.get());
        BlockWhitelist.reload(ConfigManager.get());
        // Relayed to operators, like the other management changes.
        context.getSource().sendSuccess(() -> Component.translatable("bulkmine.command.reloaded"), true);
        return 1;
    }

    // helpers

    /** Saves the config file and recompiles both lookup tables. */
    private static void persist() {
        // The save comes before the rebuilds, and both rebuilds read the same config object
        // through ConfigManager.get().
        ConfigManager.save();
        ToolRegistry.reload(ConfigManager.get());
        BlockWhitelist.reload(ConfigManager.get());
    }

    private static ItemStack heldItem(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Only the main hand counts; the off hand is never consulted.
        ItemStack held = context.getSource().getPlayerOrException().getMainHandItem();
        if (held.isEmpty()) {
            // An empty stack raises EMPTY_HAND, so callers never see an empty item.
            throw EMPTY_HAND.create();
        }
        return held;
    }

    private static Block heldBlock(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ItemStack held = heldItem(context);
        // Only items that place a block qualify; any other item raises NOT_A_BLOCK with its id.
        if (held.getItem() instanceof BlockItem blockItem) {
            return blockItem.getBlock();
        }
        throw NOT_A_BLOCK.create(BuiltInRegistries.ITEM.getKey(held.getItem()).toString());
    }

    private static Item itemArgument(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The argument was already resolved against the item registry during parsing, so the
        // holder always has a value.
        Holder.Reference<Item> holder = ResourceArgument.getResource(context, "item", Registries.ITEM);
        return holder.value();
    }

    private static Block blockArgument(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Resolved against the block registry during parsing, like the item argument.
        Holder.Reference<Block> holder = ResourceArgument.getResource(context, "block", Registries.BLOCK);
        return holder.value();
    }

    /** Parses {@code all}, a single role, or a {@code |} / {@code ,} separated combination. */
    private static Set<Role> roles(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String raw = StringArgumentType.getString(context, "roles");
        EnumSet<Role> parsed = EnumSet.noneOf(Role.class);
        // Splits on either separator, so "a|b" and "a, b" parse alike once tokens are trimmed.
        for (String token : raw.split("[|,]")) {
            String trimmed = token.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            // "all" ignores case and may be mixed with others, giving the union, which is then
            // every role in Role.ALL.
            if (trimmed.equalsIgnoreCase("all")) {
                parsed.addAll(Role.ALL);
                continue;
            }
            Role role = Role.byName(trimmed);
            if (role == null) {
                // The first unknown token aborts parsing, and the error names that token.
                throw BAD_ROLE.create(trimmed);
            }
            parsed.add(role);
        }
        if (parsed.isEmpty()) {
            // Only separators or blanks were typed, so the error shows the whole raw text.
            throw BAD_ROLE.create(raw);
        }
        return parsed;
    }

    private static List<String> serialise(Set<Role> roles) {
        List<String> names = new ArrayList<>();
        // Walking Role.values gives a fixed output order whatever the set's order.
        for (Role role : Role.values()) {
            if (roles.contains(role)) {
                names.add(role.serialized());
            }
        }
        return names;
    }

    private static String describe(Set<Role> roles) {
        // A set the same size as Role.ALL prints as "all"; otherwise the serialised names are
        // joined with |.
        return roles.size() == Role.ALL.size() ? "all"
                : serialise(roles).stream().collect(Collectors.joining("|"));
    }
}

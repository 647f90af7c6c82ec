/*
 * Turns a BulkMineConfig into commented JSON text by filling a fixed template rather than
 * serializing the object. render turns every setting into ready-made JSON text, such as quoted
 * strings, inline arrays, wrapped id lists or nested tree objects, and puts each one in an
 * insertion-ordered map keyed by placeholder name. fill then swaps each ${key} in TEMPLATE for its
 * text. The helpers take indents that match where each placeholder sits in the template, so
 * multi-line values line up with the comments around them. fill fails if the map and the template
 * disagree in either direction, so a new setting needs both a map entry and a placeholder.
 */
package io.github.telrotra.bulkmine.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class ConfigWriter {
    /**
     * Line width at which renderIds starts a new line, counted from column 0 and including the
     * indent pad.
     */
    private static final int WRAP_COLUMN = 96;

    private ConfigWriter() {
    }

    // Built by hand from a commented template, so the written file keeps its
    // comments.
    public static String render(BulkMineConfig config) {
        // Every server value is read from config.server; only hudCorner comes from config.client.
        BulkMineConfig.Server s = config.server;

        // The LinkedHashMap makes fill replace placeholders in the order they are put here.
        var values = new LinkedHashMap<String, Object>();
        values.put("enabled", s.enabled);
        values.put("defaultCubeSize", s.defaultCubeSize);
        values.put("maxCubeSize", s.maxCubeSize);
        // Written on one line, for example [3, 5].
        values.put("toggleSizes", inlineIntArray(s.toggleSizes));
        values.put("breakLeaves", s.breakLeaves);
        values.put("leafDistance", s.leafDistance);
        values.put("distinguishPlacedLeaves", s.distinguishPlacedLeaves);
        values.put("rootRadius", s.rootRadius);
        values.put("maxLogs", s.maxLogs);
        values.put("maxLeaves", s.maxLeaves);
        values.put("maxRoots", s.maxRoots);
        values.put("treeRadius", s.treeRadius);
        values.put("aggregateDrops", s.aggregateDrops);
        values.put("allowWhileSneaking", s.allowWhileSneaking);
        values.put("requireCorrectTool", s.requireCorrectTool);
        values.put("durabilityChance", s.durabilityChance);
        // The sound id is quoted here because its placeholder is bare in the template, while
        // hudCorner below goes in raw because its placeholder is already inside quotes.
        values.put("durabilityWarningSound", quote(s.durabilityWarningSound));
        values.put("tools", renderTools(s.tools));
        // Indent 8 is one level inside the "pickaxe" key at column 6, and renderIds puts the
        // closing bracket two columns left, back at the key's column.
        values.put("pickaxe", renderIds(s.blocks.pickaxe, 8));
        values.put("shovel", renderIds(s.blocks.shovel, 8));
        values.put("trees", renderTrees(s.blocks.trees));
        // customTree is written without a name line, and indent 6 puts its closing brace under its
        // key, with its fields at column 8.
        values.put("customTree", renderTree(s.blocks.customTree, false, 6));
        values.put("blacklist", renderIds(s.blocks.blacklist, 8));
        values.put("hudCorner", config.client.hudCorner);
        return fill(TEMPLATE, values);
    }

    /**
     * Each key's token must occur at least once, and every occurrence is replaced. Any "${" left
     * afterwards means the template has a placeholder with no key. For example, dropping the
     * maxRoots put from render leaves ${maxRoots} and triggers the second exception.
     */
    private static String fill(String template, Map<String, Object> values) {
        String out = template;
        for (var entry : values.entrySet()) {
            String token = "${" + entry.getKey() + "}";
            if (!out.contains(token)) {
                throw new IllegalStateException("config template has no " + token);
            }
            // String.valueOf writes Booleans and numbers in Java's default text form, and a null
            // value as null.
            out = out.replace(token, String.valueOf(entry.getValue()));
        }
        if (out.contains("${")) {
            throw new IllegalStateException("config template has an unfilled value");
        }
        return out;
    }

    /**
     * Each tree object starts at column 8. The prefix supplies that padding because renderTree
     * does not indent its own opening brace. The closing bracket sits at column 6, under the
     * "trees" key.
     */
    private static String renderTrees(List<BulkMineConfig.Tree> trees) {
        if (trees.isEmpty()) {
            return "[]";
        }
        String body = trees.stream()
                .map(tree -> "        " + renderTree(tree, true, 8))
                .collect(Collectors.joining(",\n"));
        return "[\n" + body + "\n      ]";
    }

    /**
     * indent is the column of the closing brace, and fields go two columns further in. With indent
     * 8, fields start at column 10 and the brace closes at 8. The opening brace is left unpadded
     * for the caller to place. named adds a leading name field, and roots, always last, carries no
     * trailing comma.
     */
    private static String renderTree(BulkMineConfig.Tree tree, boolean named, int indent) {
        String pad = " ".repeat(indent + 2);
        var out = new StringBuilder("{\n");
        if (named) {
            out.append(pad).append("\"name\": ").append(quote(tree.name)).append(",\n");
        }
        out.append(pad).append("\"logs\": ").append(inlineStringArray(tree.logs)).append(",\n");
        out.append(pad).append("\"leaves\": ").append(inlineStringArray(tree.leaves)).append(",\n");
        out.append(pad).append("\"roots\": ").append(inlineStringArray(tree.roots)).append("\n");
        return out.append(" ".repeat(indent)).append("}").toString();
    }

    /**
     * One tool object per line at column 6, with the closing bracket at column 4 under the "tools"
     * key. An empty list stays inline as [].
     */
    private static String renderTools(List<BulkMineConfig.ToolEntry> tools) {
        if (tools.isEmpty()) {
            return "[]";
        }
        String body = tools.stream()
                .map(entry -> "      { \"item\": " + quote(entry.item) + ", \"roles\": "
                        + inlineStringArray(entry.roles) + " }")
                .collect(Collectors.joining(",\n"));
        return "[\n" + body + "\n    ]";
    }

    // Several ids to a line, wrapped at WRAP_COLUMN.
    private static String renderIds(List<String> ids, int indent) {
        if (ids.isEmpty()) {
            return "[]";
        }
        String pad = " ".repeat(indent);
        var out = new StringBuilder("[\n").append(pad);
        int column = indent;
        for (int i = 0; i < ids.size(); i++) {
            String token = quote(ids.get(i)) + (i == ids.size() - 1 ? "" : ",");
            // The space separator is not counted in the width test, so a line can end one column
            // past WRAP_COLUMN.
            if (column > indent && column + token.length() > WRAP_COLUMN) {
                out.append("\n").append(pad);
                column = indent;
            } else if (column > indent) {
                out.append(' ');
                column++;
            }
            out.append(token);
            column += token.length();
        }
        // indent - 2 puts the bracket at the key's column. An indent below 2 would give repeat a
        // negative count, which throws IllegalArgumentException.
        return out.append("\n").append(" ".repeat(indent - 2)).append("]").toString();
    }

    /**
     * Single-line array; an empty list gives [].
     */
    private static String inlineIntArray(List<Integer> values) {
        return values.stream().map(String::valueOf).collect(Collectors.joining(", ", "[", "]"));
    }

    private static String inlineStringArray(List<String> values) {
        // Each string is quoted and escaped through quote, for example ["a", "b"].
        return values.stream().map(ConfigWriter::quote).collect(Collectors.joining(", ", "[", "]"));
    }

    // Minimal JSON string escaping: only quotes and backslashes are escaped.
    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * The text block drops its common leading whitespace, so "{" lands at column 0 and each
     * nesting level adds two columns. The helper indents in render depend on those columns. Every
     * ${name} here must have a matching key in render, or fill throws.
     */
    private static final String TEMPLATE = """
            {
              // ============================================================
              //  SERVER  -- read by the server. In singleplayer that is your
              //             own world; on a remote server, that server's copy
              //             wins and this section is ignored.
              // ============================================================
              "server": {
                // Master switch for the whole feature.
                "enabled": ${enabled},

                // Starting size for a player who has not picked one yet. Raising this
                // moves everyone who is still on it.
                "defaultCubeSize": ${defaultCubeSize},

                // Ceiling on what a player may set. Odd numbers 1-15.
                "maxCubeSize": ${maxCubeSize},

                // The sizes the toggle key steps through, in order. Pressing it walks the
                // list and then turns bulk mining off, so [3, 5] gives on-3, on-5, off.
                // A size set by hand with "/bulkmine config size" is not a step of the
                // cycle, so the next press turns off from there.
                "toggleSizes": ${toggleSizes},

                // Clear the tree's own leaves as well when felling it.
                "breakLeaves": ${breakLeaves},

                // How far leaves are followed, in blocks: from the felled logs, or from
                // the leaf that was hit when clearing leaves on their own.
                "leafDistance": ${leafDistance},

                // Keep leaves a player placed apart from naturally grown ones. When true,
                // a swing that starts on anything natural never reaches placed leaves --
                // logs and roots always count as natural, since the game cannot tell --
                // while a swing that starts on a placed leaf takes both kinds.
                // Set false to treat every leaf alike.
                "distinguishPlacedLeaves": ${distinguishPlacedLeaves},

                // How far out roots are followed from a root that was hit, in blocks,
                // horizontally only. If a log of the same tree is reached, the whole tree
                // is felled instead, down to the height of that root.
                "rootRadius": ${rootRadius},

                // Safety caps for tree felling. treeRadius is horizontal only.
                "maxLogs": ${maxLogs},
                "maxLeaves": ${maxLeaves},
                "maxRoots": ${maxRoots},
                "treeRadius": ${treeRadius},

                // Spawn every drop at the block you broke instead of where each block was.
                "aggregateDrops": ${aggregateDrops},

                // Keep working while the player is sneaking.
                "allowWhileSneaking": ${allowWhileSneaking},

                // Skip blocks the held tool cannot get drops from, the way a stone
                // pickaxe gets nothing from diamond ore. The block under the cursor is
                // still broken by the game itself; only the sweep stops.
                // Set false to break them anyway, dropping nothing.
                "requireCorrectTool": ${requireCorrectTool},

                // Percent chance that one of the EXTRA blocks costs durability, rolled per
                // block the way Unbreaking is. 100 charges for every block, 50 for about
                // half of them, 0 for none. Decimals are allowed.
                // The block under the cursor is charged for by the game itself and is not
                // affected. Unbreaking still applies on top of this.
                "durabilityChance": ${durabilityChance},

                // Played to the miner alone when a swing stops because the tool is down to
                // its last point of durability, alongside the action bar message.
                // Any sound id works; "" for silence.
                "durabilityWarningSound": ${durabilityWarningSound},

                // Extra tools, on top of the vanilla #minecraft:pickaxes / axes / shovels
                // which are always recognised. Add other mods' tools in game with
                //   /bulkmine tool add hand all
                // Roles: pickaxe, axe, shovel.
                "tools": ${tools},

                // Every block bulk breaking may touch, spelled out. An entry is either a
                // block id ("minecraft:stone") or a tag reference ("#c:ores"). Delete a
                // line to stop that block being included -- naturally generated blocks
                // are listed individually so any of them can be dropped.
                "blocks": {
                  // Mined as a cube by a pickaxe-role / shovel-role tool.
                  // In game: /bulkmine block add|remove <block> pickaxe|shovel
                  "pickaxe": ${pickaxe},

                  "shovel": ${shovel},

                  // One entry per kind of tree. Cutting a log with an axe-role tool fells
                  // that tree and clears its own leaves, and nothing belonging to another
                  // tree. Hitting a leaf with the tool the game considers right for it
                  // (or shears) clears the connected leaves at or above it. Hitting a
                  // root clears the roots at or above it, or the whole tree if they lead
                  // to its trunk. Edit here only -- commands never change these.
                  "trees": ${trees},

                  // Your own additions, all treated as ONE tree: its logs and leaves are
                  // felled together whatever kind they are, but never reach into the trees
                  // above. Blocks that belong to a tree above cannot be added here.
                  // Roots can be listed by hand.
                  // In game: /bulkmine block add|remove <block> log|leaves
                  "customTree": ${customTree},

                  // Skipped even when a list above includes it. Highest priority.
                  // In game: /bulkmine block deny|allow <block>
                  "blacklist": ${blacklist}
                }
              },

              // ============================================================
              //  CLIENT  -- read only by each player's own client. Never sent
              //             to the server, and unused on a dedicated server.
              // ============================================================
              "client": {
                // TOP_LEFT / TOP_RIGHT / BOTTOM_LEFT / BOTTOM_RIGHT
                "hudCorner": "${hudCorner}"
              }
            }
            """;
}

/*
 * Holds the bulk-mining settings as public mutable fields grouped into server and client sections,
 * with defaults set by the field initialisers, and repairs them after parsing. sanitise replaces
 * null sections and lists with empty or default ones and moves the old fields rootDistance,
 * fellable and leaves into their current places. It then checks numbers against ranges, swapping
 * each bad value for a fixed fallback and returning one message per change. Order matters: lists
 * are repaired before migrateFlatLists reads them, maxCubeSize is settled before defaultCubeSize
 * and toggleSizes are checked against it, and rootDistance is migrated before rootRadius is
 * clamped.
 */
package io.github.telrotra.bulkmine.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Everything in bulkmine.json. */
public final class BulkMineConfig {
    public Server server = new Server();
    public Client client = new Client();

    public static final class Server {
        public boolean enabled = true;
        /**
         * After sanitise both cube sizes are odd numbers from 1 to 15, and defaultCubeSize is
         * never above maxCubeSize.
         */
        public int defaultCubeSize = 3;
        public int maxCubeSize = 9;
        /**
         * After sanitise this holds only distinct odd sizes no larger than maxCubeSize, in their
         * first-seen order, and is never empty.
         */
        public List<Integer> toggleSizes = new ArrayList<>(List.of(3, 5));
        public boolean breakLeaves = true;
        public int leafDistance = 6;
        public boolean distinguishPlacedLeaves = true;
        public int rootRadius = 10;
        // old name, migrated into rootRadius during sanitise
        public Integer rootDistance;
        public int maxLogs = 256;
        public int maxLeaves = 1024;
        public int maxRoots = 256;
        public int treeRadius = 16;
        public boolean aggregateDrops = true;
        public boolean allowWhileSneaking = true;
        public boolean requireCorrectTool = true;
        /**
         * A percentage; anything outside 0 to 100, including NaN, is reset to 100 by sanitise.
         */
        public double durabilityChance = 100.0;
        public String durabilityWarningSound = "minecraft:block.anvil.place";
        public List<ToolEntry> tools = new ArrayList<>();
        public Blocks blocks = new Blocks();
    }

    // one entry is a tool plus the roles it plays in the mining
    public static final class ToolEntry {
        public String item;
        public List<String> roles = new ArrayList<>();

        public ToolEntry() {
        }

        /**
         * Copies roles into a new list, so later changes to the caller's list do not reach this
         * entry.
         */
        public ToolEntry(String item, List<String> roles) {
            this.item = item;
            this.roles = new ArrayList<>(roles);
        }
    }

    public static final class Client {
        public String hudCorner = "BOTTOM_RIGHT";
    }

    public static final class Blocks {
        public List<String> pickaxe = new ArrayList<>(BlockDefaults.PICKAXE);
        public List<String> shovel = new ArrayList<>(BlockDefaults.SHOVEL);
        public List<Tree> trees = BlockDefaults.trees();
        public Tree customTree = new Tree();
        public List<String> blacklist = new ArrayList<>();
        // leftovers from before the trees section existed, migrated on load
        public List<String> fellable;
        public List<String> leaves;
    }

    public static final class Tree {
        /**
         * A null name becomes the empty string in repair, and null log, leaf or root lists become
         * empty lists.
         */
        public String name = "";
        public List<String> logs = new ArrayList<>();
        public List<String> leaves = new ArrayList<>();
        public List<String> roots = new ArrayList<>();
    }

    /**
     * Clamp out bad values and merge defaults. Returns one message per problem so that ConfigManager
     * can log them in one place.
     */
    public List<String> sanitise() {
        List<String> problems = new ArrayList<>();
        if (server == null) {
            server = new Server();
            problems.add("missing \"server\" section, using defaults");
        }
        if (client == null) {
            client = new Client();
            problems.add("missing \"client\" section, using defaults");
        }
        if (server.tools == null) {
            server.tools = new ArrayList<>();
        }
        if (server.blocks == null) {
            server.blocks = new Blocks();
        }
        // orEmpty keeps an existing list object and only replaces null.
        server.blocks.pickaxe = orEmpty(server.blocks.pickaxe);
        server.blocks.shovel = orEmpty(server.blocks.shovel);
        server.blocks.blacklist = orEmpty(server.blocks.blacklist);
        if (server.blocks.trees == null) {
            server.blocks.trees = BlockDefaults.trees();
        }
        // Null trees must go before repair runs on each one, and every tree must be repaired
        // before migrateFlatLists reads their lists.
        server.blocks.trees.removeIf(tree -> tree == null);
        server.blocks.trees.forEach(BulkMineConfig::repair);
        if (server.blocks.customTree == null) {
            server.blocks.customTree = new Tree();
        }
        repair(server.blocks.customTree);
        migrateFlatLists(server.blocks, problems);

        // maxCubeSize is settled first because defaultCubeSize and toggleSizes are compared with
        // it; for example, max 5 and default 7 lower the default to 5.
        server.maxCubeSize = clampOdd("maxCubeSize", server.maxCubeSize, 9, problems);
        server.defaultCubeSize = clampOdd("defaultCubeSize", server.defaultCubeSize, 3, problems);
        if (server.defaultCubeSize > server.maxCubeSize) {
            problems.add("defaultCubeSize " + server.defaultCubeSize
                    + " is above maxCubeSize " + server.maxCubeSize + ", lowering it");
            server.defaultCubeSize = server.maxCubeSize;
        }

        // Runs after defaultCubeSize is final, because an empty result falls back to that value,
        // which is odd and within the maximum.
        server.toggleSizes = sanitiseToggleSizes(server, problems);

        // Written as a negated comparison so NaN also fails, since NaN >= 0 is false.
        if (!(server.durabilityChance >= 0) || server.durabilityChance > 100) {
            problems.add("durabilityChance must be between 0 and 100, was " + server.durabilityChance + ", using 100");
            server.durabilityChance = 100;
        }
        if (server.durabilityWarningSound == null) {
            server.durabilityWarningSound = "";
        }
        server.leafDistance = clamp("leafDistance", server.leafDistance, 0, 32, 6, problems);
        server.maxLogs = clamp("maxLogs", server.maxLogs, 1, 8192, 256, problems);
        server.maxLeaves = clamp("maxLeaves", server.maxLeaves, 0, 16384, 1024, problems);
        // Migration comes before the clamp so a migrated value is range-checked too; a
        // rootDistance of 40 becomes rootRadius 40 and is then reset to 10.
        migrateRootDistance(server, problems);
        server.rootRadius = clamp("rootRadius", server.rootRadius, 0, 32, 10, problems);
        server.maxRoots = clamp("maxRoots", server.maxRoots, 0, 8192, 256, problems);
        server.treeRadius = clamp("treeRadius", server.treeRadius, 1, 64, 16, problems);

        // an entry that names no item can do nothing, so it goes
        server.tools.removeIf(entry -> {
            boolean bad = entry == null || entry.item == null || entry.item.isBlank();
            if (bad) {
                problems.add("dropped a tool entry with no item id");
            }
            return bad;
        });
        // Matching ignores case, so "top_left" is stored as "TOP_LEFT"; a null value becomes ""
        // and falls back to BOTTOM_RIGHT.
        String corner = client.hudCorner == null ? "" : client.hudCorner.toUpperCase(Locale.ROOT);
        if (!corner.equals("TOP_LEFT") && !corner.equals("TOP_RIGHT")
                && !corner.equals("BOTTOM_LEFT") && !corner.equals("BOTTOM_RIGHT")) {
            problems.add("unknown hudCorner \"" + client.hudCorner + "\", using BOTTOM_RIGHT");
            corner = "BOTTOM_RIGHT";
        }
        client.hudCorner = corner;
        return problems;
    }

    /**
     * Example: with maxCubeSize 9, the list [3, 4, 3, 11] drops 4 and 11 with a message each,
     * skips the second 3 silently, and returns [3].
     */
    private static List<Integer> sanitiseToggleSizes(Server server, List<String> problems) {
        List<Integer> kept = new ArrayList<>();
        if (server.toggleSizes != null) {
            for (Integer size : server.toggleSizes) {
                if (size == null || size < 1 || size > 15 || size % 2 == 0
                        || size > server.maxCubeSize) {
                    problems.add("dropped toggleSizes entry " + size
                            + ", must be an odd number from 1 to " + server.maxCubeSize);
                } else if (!kept.contains(size)) {
                    kept.add(size);
                }
            }
        }
        if (kept.isEmpty()) {
            problems.add("toggleSizes has nothing usable in it, using " + server.defaultCubeSize);
            kept.add(server.defaultCubeSize);
        }
        return kept;
    }

    private static void repair(Tree tree) {
        if (tree.name == null) {
            tree.name = "";
        }
        tree.logs = orEmpty(tree.logs);
        tree.leaves = orEmpty(tree.leaves);
        tree.roots = orEmpty(tree.roots);
    }

    private static void migrateRootDistance(Server server, List<String> problems) {
        if (server.rootDistance == null) {
            return;
        }
        int old = server.rootDistance;
        // an old value of 6 maps to the current default radius
        server.rootRadius = old == 6 ? new Server().rootRadius : old;
        problems.add("migrated rootDistance " + old + " to rootRadius " + server.rootRadius);
        // Nulling the old field makes any later sanitise call skip this migration.
        server.rootDistance = null;
    }

    /**
     * Moves entries of the old flat fellable and leaves lists that no tree group covers into
     * customTree.
     */
    private static void migrateFlatLists(Blocks blocks, List<String> problems) {
        if (blocks.fellable == null && blocks.leaves == null) {
            return;
        }
        // Only the trees groups count as covered; ids already in customTree are skipped by
        // moveUncovered's own check instead.
        List<String> covered = new ArrayList<>();
        for (Tree tree : blocks.trees) {
            covered.addAll(tree.logs);
            covered.addAll(tree.leaves);
            covered.addAll(tree.roots);
        }
        // Example: fellable [a, b, null], with a in some tree's logs and customTree.logs empty,
        // moves only b, so moved is 1.
        int moved = moveUncovered(blocks.fellable, covered, blocks.customTree.logs)
                + moveUncovered(blocks.leaves, covered, blocks.customTree.leaves);
        problems.add("migrated the old fellable/leaves lists into tree groups"
                + (moved == 0 ? "" : ", " + moved + " hand-added entries moved to customTree"));
        // cleared once read so the migration only happens once
        blocks.fellable = null;
        blocks.leaves = null;
    }

    /**
     * Appends to the given list in place and returns how many ids it added; duplicates within from
     * are added once, because to is checked after each add.
     */
    private static int moveUncovered(List<String> from, List<String> covered, List<String> to) {
        if (from == null) {
            return 0;
        }
        int moved = 0;
        for (String id : from) {
            if (id == null || covered.contains(id) || to.contains(id)) {
                continue;
            }
            to.add(id);
            moved++;
        }
        return moved;
    }

    private static List<String> orEmpty(List<String> list) {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Example: 8 fails the even check and gives the fallback with a message, while 15 passes.
     */
    private static int clampOdd(String name, int value, int fallback, List<String> problems) {
        if (value < 1 || value > 15 || value % 2 == 0) {
            problems.add(name + " must be an odd number from 1 to 15, was " + value + ", using " + fallback);
            return fallback;
        }
        return value;
    }

    /**
     * Both bounds are inclusive, so value equal to min or max is kept as is.
     */
    private static int clamp(String name, int value, int min, int max, int fallback, List<String> problems) {
        if (value < min || value > max) {
            problems.add(name + " must be between " + min + " and " + max + ", was " + value + ", using " + fallback);
            return fallback;
        }
        return value;
    }
}

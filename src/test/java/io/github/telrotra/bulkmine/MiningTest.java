/*
 * Checks what a single break takes once the toggle is on: the cube around the block, trees with
 * their leaves and roots, sheared leaves, and the wear on the held tool. Each test fills blocks
 * with commands, breaks one, then lists what is left with a "blocks" query. Its counts of
 * "[block]" and "[drop]" lines show what was swept. playWith first rewrites one server setting in
 * a freshly written default config.
 */
package io.github.telrotra.bulkmine;

import static io.github.telrotra.bulkmine.Game.config;
import static io.github.telrotra.bulkmine.Game.count;
import static io.github.telrotra.bulkmine.Game.play;
import static io.github.telrotra.bulkmine.Game.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6 to 10: what one break takes with the toggle on. */
class MiningTest {
    /**
     * A solid 5x5x5 cube of 125 stones, from y 0 to 4, with 0 1 0 on the second layer.
     */
    private static final String STONE = "/fill -2 0 -2 2 4 2 stone";
    /**
     * Lists every block still inside that cube, one "[block]" line each.
     */
    private static final String LEFT = "blocks -2 0 -2 2 4 2";

    @TempDir
    Path game;

    /** Plays with the server settings changed first, e.g. "\"aggregateDrops\": false". */
    private String playWith(String setting, String... lines) throws Exception {
        // Deleting the file makes the next play write the defaults again, so an edit from an
        // earlier playWith in the same test does not carry over.
        Files.deleteIfExists(config(game));
        play(game, "");
        // The key is the text up to and including the colon, e.g. "\"aggregateDrops\":". The regex
        // then swaps that key's first value, up to the next comma or newline, for the given
        // setting.
        String key = setting.substring(0, setting.indexOf(':') + 1);
        writeConfig(game, Files.readString(config(game)).replaceFirst(key + " [^,\n]*", setting));
        return play(game, "", lines);
    }

    @Test
    void aPickaxeBreaksTheCubeAroundTheBlockButNotBelowIt() throws Exception {
        String out = play(game, "", STONE, "/setblock 1 2 1 bedrock", "/setblock -1 2 -1 chest", "/setblock 1 1 -1 water",
            "/setblock 0 2 1 dirt", "/setblock -1 1 1 oak_log", "/give iron_pickaxe", "key", "break 0 1 0", LEFT, "hand");
        // 3x3 on the origin's layer and the one above: 18, less the five that are not stone
        assertEquals(13, count(out, "[drop] 1 minecraft:stone at 0 1 0"), out);
        // 13 stones leave the cube, so 112 blocks remain, including the five blocks that are not
        // stone and the layer below the origin.
        assertEquals(125 - 13, count(out, "[block]"), out);
        // Damage 13 matches one point per stone broken, the hand-broken one included.
        assertTrue(out.contains("[block] 0 0 0 minecraft:stone") && out.contains("[block] 0 2 1 minecraft:dirt")
            && out.contains("[block] 1 2 1 minecraft:bedrock") && out.contains("[block] -1 1 1 minecraft:oak_log") && out.contains("[hand] 1 minecraft:iron_pickaxe (damage 13/250)"), out);
        assertTrue(out.contains("[sound] minecraft:block.stone.break at 0 1 0"), out);
    }

    @Test
    void cubeBelowTakesTheLayerBelowAndDropsStayInPlaceWithoutAggregating() throws Exception {
        // With cubeBelow, y runs from 0 to 2, so all 27 stones of the 3x3x3 go. Without
        // aggregating, each one drops where it stood, e.g. at -1 0 -1.
        String out = playWith("\"aggregateDrops\": false", STONE, "/give iron_pickaxe", "key", "/bulkmine config cubeBelow on",
            "break 0 1 0", LEFT);
        assertEquals(125 - 27, count(out, "[block]"), out);
        assertTrue(out.contains("[drop] 1 minecraft:stone at -1 0 -1"), out);
    }

    @Test
    void nothingIsSweptWithTheToggleOffTheServerSwitchOffOrWhileSneakingWhenNotAllowed() throws Exception {
        // Only the broken block goes, so 124 are left.
        assertEquals(124, count(play(game, "", STONE, "/give iron_pickaxe", "break 0 1 0", LEFT), "[block]"));
        assertEquals(124, count(playWith("\"enabled\": false", STONE, "/give iron_pickaxe", "key", "break 0 1 0", LEFT), "[block]"));
        // The sneaking break takes only its own block. The later break at 0 3 0 sweeps layers 3
        // and 4, 18 in all, so 125 - 1 - 18 = 106 remain.
        String out = playWith("\"allowWhileSneaking\": false", STONE, "/give iron_pickaxe", "key", "sneak on", "break 0 1 0",
            "sneak off", "break 0 3 0", LEFT);
        assertEquals(124 - 18, count(out, "[block]"), out);
    }

    @Test
    void aToolThatCannotHarvestTheBlockSweepsNothingUnlessTheRuleIsOff() throws Exception {
        String ore = "/fill 0 0 0 2 2 2 diamond_ore";
        // A 3x3x3 of diamond ore. A wooden pickaxe breaks only the centre and drops nothing,
        // leaving 26.
        String out = play(game, "", ore, "/give wooden_pickaxe", "key", "break 1 1 1", "blocks 0 0 0 2 2 2");
        assertEquals(26, count(out, "[block]"), out);
        assertFalse(out.contains("[drop]"), out);
        // With the rule off, the sweep takes the 17 others on y 1 and 2 around 1 1 1, still
        // without drops.
        out = playWith("\"requireCorrectTool\": false", ore, "/give wooden_pickaxe", "key", "break 1 1 1", "blocks 0 0 0 2 2 2");
        assertEquals(26 - 17, count(out, "[block]"), out);
        assertFalse(out.contains("[drop]"), out);
    }

    @Test
    void anAxeFellsItsTreeWithItsGrownLeavesAndNotTheTreeBeside() throws Exception {
        // An oak trunk from y 1 to 4 under a 3x3 leaf layer at y 5, with one placed leaf. A birch
        // beside it touches the oak's x range.
        String out = play(game, "", "/fill 0 1 0 0 4 0 oak_log", "/fill -1 5 -1 1 5 1 oak_leaves", "/setblock -1 4 0 oak_leaves[persistent=true]",
            "/fill 1 1 0 1 4 0 birch_log", "/fill 2 4 0 2 5 0 birch_leaves", "/give iron_axe", "key", "break 0 2 0", "blocks -3 0 -3 3 6 3");
        assertEquals(2 + 9, count(out, "[drop]") - 1, out);
        // the log below the cut stays without treeBelow
        assertEquals(1 + 1 + 4 + 2, count(out, "[block]"), out);
        // The log under the cut and the placed leaf both stay.
        assertTrue(out.contains("[block] 0 1 0 minecraft:oak_log") && out.contains("[block] -1 4 0 minecraft:oak_leaves[persistent=true]"), out);
        // A pickaxe used on a log takes only that log, so the one below remains.
        assertTrue(play(game, "", "/give iron_pickaxe", "key", "/fill 0 1 0 0 2 0 oak_log", "break 0 2 0", "blocks 0 1 0 0 1 0")
            .contains("[block] 0 1 0 minecraft:oak_log"));
    }

    @Test
    void treeBelowFellsDownToTheRootsToo() throws Exception {
        // The mangrove roots at 10 1 10 and 11 0 10 lie below the cut at y 4 and still go, leaving
        // nothing in the area.
        String out = play(game, "", "/fill 10 2 10 10 5 10 mangrove_log", "/setblock 10 1 10 mangrove_roots", "/setblock 11 0 10 mangrove_roots",
            "/give iron_axe", "key", "/bulkmine config treeBelow on", "break 10 4 10", "blocks 5 0 5 15 8 15");
        assertEquals(0, count(out, "[block]"), out);
    }

    @Test
    void rootsGoAloneUnlessTheyReachTheTrunkWhichAnAxeThenFellsDownToThatRoot() throws Exception {
        String tree = "/fill 10 2 10 10 5 10 mangrove_log";
        // The loose roots at 20..22 form a group with no trunk. Breaking 20 1 20 takes the
        // connected roots at or above y 1 but leaves 19 0 20 below. Breaking the root 11 0 10,
        // which reaches the trunk through 10 1 10, fells the whole mangrove but leaves the dirt.
        String out = play(game, "", tree, "/setblock 10 1 10 mangrove_roots", "/setblock 11 0 10 mangrove_roots", "/setblock 12 0 10 dirt",
            "/fill 20 1 20 21 1 20 mangrove_roots", "/setblock 22 2 20 mangrove_roots", "/setblock 19 0 20 mangrove_roots",
            "/give iron_axe", "key", "break 20 1 20", "blocks 15 0 15 25 5 25", "break 11 0 10", "blocks 5 0 5 15 8 15");
        assertTrue(out.contains("[block] 19 0 20 minecraft:mangrove_roots") && out.contains("[block] 12 0 10 minecraft:dirt"), out);
        assertEquals(2, count(out, "[block]"), out);

        // With a shovel, the same root goes alone, leaving the four logs and the other root: 5
        // blocks.
        out = play(game, "", tree, "/setblock 10 1 10 mangrove_roots", "/setblock 11 0 10 mangrove_roots", "/give iron_shovel", "key",
            "break 11 0 10", "blocks 5 0 5 15 8 15");
        assertEquals(5, count(out, "[block]"), out);
    }

    @Test
    void shearsClearConnectedLeavesAndKeepPlacedOnesApart() throws Exception {
        String leaves = "/fill 0 10 0 2 10 2 oak_leaves";
        // Nine grown oak leaves at y 10, with a placed one beside them at 3 10 0. Then a placed
        // spruce leaf sits next to a grown one.
        String out = play(game, "", leaves, "/setblock 3 10 0 oak_leaves[persistent=true]", "/give shears", "key", "break 0 10 0",
            "blocks -1 9 -1 4 11 4", "/setblock 5 10 5 spruce_leaves[persistent=true]", "/setblock 6 10 5 spruce_leaves", "break 5 10 5",
            "blocks 5 10 5 6 10 5");
        assertTrue(out.contains("[block] 3 10 0 minecraft:oak_leaves[persistent=true]"), out);
        // a placed leaf takes grown ones with it
        assertEquals(1, count(out, "[block]"), out);

        // With placed leaves no longer kept apart, the same layout is broken first with a stick
        // and then with a hoe.
        out = playWith("\"distinguishPlacedLeaves\": false", leaves, "/setblock 3 10 0 oak_leaves[persistent=true]", "/give stick", "key",
            "break 0 10 0", "blocks -1 9 -1 4 11 4", "/give iron_hoe", "break 1 10 1", "blocks -1 9 -1 4 11 4");
        // a stick takes only the leaf it hits; a hoe takes the rest, placed ones too
        assertEquals(9, count(out, "[block]"), out);
    }

    @Test
    void theFloorStopsWearAtTheLastPointWithAWarningAndTheSound() throws Exception {
        // The pickaxe starts at damage 247 of 250. All 18 stones of the cube still leave, as the
        // 107 left show, but the tool ends at 249, with the warning and the anvil sound to the
        // player.
        String out = play(game, "", STONE, "/give iron_pickaxe[damage=247]", "key", "break 0 1 0", "hand", LEFT);
        assertTrue(out.contains("""
            [sound] minecraft:block.stone.break at 0 1 0
            [action bar] BulkMine stopped: your tool is down to its last durability (#ff5555)
            [sound] minecraft:block.anvil.place to you
            [hand] 1 minecraft:iron_pickaxe (damage 249/250)
            """), out);
        assertEquals(125 - 18, count(out, "[block]"), out);

        // An empty sound setting still stops and warns, but plays no sound.
        out = playWith("\"durabilityWarningSound\": \"\"", STONE, "/give iron_pickaxe[damage=247]", "key", "break 0 1 0");
        assertTrue(out.contains("[action bar] BulkMine stopped") && !out.contains("anvil"), out);
        // An unknown sound id is reported in the log, and nothing is played to the player.
        out = playWith("\"durabilityWarningSound\": \"minecraft:no_such_sound\"", STONE, "/give iron_pickaxe[damage=247]", "key", "break 0 1 0");
        assertTrue(out.contains("unknown sound \"minecraft:no_such_sound\", playing none") && !out.contains("to you"), out);
    }

    @Test
    void theFloorIsTwoWhenTheBreakItselfWoreNothing() throws Exception {
        // grass breaks by hand with no wear, so the held tool still matches the snapshot
        String out = play(game, "", "/fill -1 0 -1 1 0 1 stone", "/setblock 0 0 0 short_grass", "/bulkmine block add short_grass pickaxe",
            "/give iron_pickaxe[damage=247]", "key", "break 0 0 0", "hand");
        // The tool goes from 247 to 248 and stops there with the warning, two points short of
        // breaking.
        assertTrue(out.contains("[hand] 1 minecraft:iron_pickaxe (damage 248/250)") && out.contains("[action bar] BulkMine stopped"), out);
    }

    @Test
    void aDurabilityChanceOfZeroWearsNothingExtra() throws Exception {
        // The 18 stones cost only the single point of the hand break, so the damage ends at 1.
        String out = playWith("\"durabilityChance\": 0.0", STONE, "/give iron_pickaxe", "key", "break 0 1 0", "hand");
        assertTrue(out.contains("[hand] 1 minecraft:iron_pickaxe (damage 1/250)"), out);
    }
}

/*
 * Types /bulkmine commands, tab completions ("complete ...") and a few breaks into the launcher,
 * then checks the chat, console and suggestion lines and the saved bulkmine.json. Some tests first
 * play once to get the default file, edit it, and play again, because each play starts a fresh
 * launcher on the same folder. Together the tests cover the player's own settings, the shared tool
 * and block lists, reloads, and who may run which subcommand.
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

/** Jobs 11 to 22: the /bulkmine commands and who may use them. */
class CommandTest {
    @TempDir
    Path game;

    /**
     * Each expected line must appear whole, ending in a newline, so a prefix of a longer line does
     * not match.
     */
    private static void assertHas(String out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line + "\n"), line + " in\n" + out);
        }
    }

    @Test
    void configShowsThePlayersChoicesAndTheServerConfig() throws Exception {
        // The key press turns bulk mining on, so the listing shows "on" and the default size 3
        // next to the server's defaults.
        String out = play(game, "", "key", "/bulkmine config");
        assertHas(out, "[chat] Your BulkMine settings:", "[chat]   bulk mining: on", "[chat]   cube size: 3",
            "[chat]   cubeBelow: off", "[chat] Server config:", "[chat]   toggleSizes: [3, 5]",
            "[chat]   durabilityWarningSound: minecraft:block.anvil.place");
    }

    @Test
    void sizeTakesAnOddNumberUpToTheMaxAndRefusesOthersNamingTheMax() throws Exception {
        // 7 is accepted. 4 is refused for being even and 11 for being over 9, with the same
        // message, hence the count of 2. 17 is refused by the integer argument's own bound before
        // the command runs.
        String out = play(game, "", "/bulkmine config size 7", "/bulkmine config size 4", "/bulkmine config size 11",
            "/bulkmine config size 17", "/bulkmine config");
        assertHas(out, "[chat] Cube size set to 7", "[chat]   cube size: 7", "[chat error] Integer must not be more than 15, found 17");
        assertEquals(2, count(out, "[chat error] The size must be an odd number no larger than 9"), out);
    }

    @Test
    void cubeBelowAndTreeBelowSetThePlayersChoices() throws Exception {
        String out = play(game, "", "/bulkmine config cubeBelow on", "/bulkmine config treeBelow on", "/bulkmine config",
            "/bulkmine config treeBelow off", "/bulkmine config");
        assertHas(out, "[chat]   cubeBelow: on", "[chat]   treeBelow: on", "[chat]   treeBelow: off");
    }

    @Test
    void toolAddMergesRolesSavesAndIsSuggested() throws Exception {
        // The first add fails with an empty hand. "Pickaxe" in capitals still counts as pickaxe,
        // since the final roles are pickaxe|axe after axe alone was added by item id. Completion
        // after a '|' finishes only the last role. A bare '|' is reported as an unknown role.
        String out = play(game, "", "/bulkmine tool add hand all", "complete /bulkmine tool add hand ", "complete /bulkmine tool add hand pickaxe|s",
            "/give stick", "/bulkmine tool add hand Pickaxe", "/bulkmine tool add minecraft:stick axe", "/bulkmine tool add stick dig",
            "/bulkmine tool add stick |", "/bulkmine tool list");
        assertHas(out, "[chat error] Your main hand is empty", "[suggestions] all pickaxe axe shovel", "[suggestions] pickaxe|shovel",
            "[chat] Tool minecraft:stick now has roles pickaxe|axe", "[chat error] Unknown role 'dig': use pickaxe, axe, shovel or all",
            "[chat error] Unknown role '|': use pickaxe, axe, shovel or all", "[chat]   minecraft:stick: pickaxe|axe");
        // The merged roles are saved as one tool entry in the file.
        assertTrue(Files.readString(config(game)).contains("{ \"item\": \"minecraft:stick\", \"roles\": [\"pickaxe\", \"axe\"] }"));
    }

    @Test
    void toolRemoveTakesRolesOrTheToolAndRefusesAnUnregisteredOne() throws Exception {
        // After "all" loses axe|shovel, only pickaxe is left. "remove hand" with the stick held
        // drops the whole tool, so the last remove finds nothing and the file's tool list is
        // empty.
        String out = play(game, "", "/bulkmine tool add stick all", "/bulkmine tool remove stick axe|shovel", "/bulkmine tool list",
            "/give stick", "/bulkmine tool remove hand", "/bulkmine tool remove stick");
        assertHas(out, "[chat]   minecraft:stick: pickaxe", "[chat] Removed those roles from minecraft:stick",
            "[chat error] minecraft:stick is not a configured tool");
        assertTrue(Files.readString(config(game)).contains("\"tools\": [],"));
    }

    @Test
    void toolListSaysWhenThereAreNone() throws Exception {
        assertHas(play(game, "", "/bulkmine tool list"), "[chat] No tools are configured");
    }

    @Test
    void toolCommandsMergeAndRemoveEveryEntryOfAToolListedTwice() throws Exception {
        // This first play only writes the default file for the edit below.
        play(game, "");
        // Two separate entries for the same stick, one pickaxe and one axe, are set up by hand.
        writeConfig(game, Files.readString(config(game)).replace("\"tools\": [],",
            "\"tools\": [{\"item\": \"minecraft:stick\", \"roles\": [\"pickaxe\"]}, {\"item\": \"minecraft:stick\", \"roles\": [\"axe\"]}],"));
        // Adding shovel merges both entries, giving all three roles, shown as "all". The remove
        // then clears every entry for the stick.
        String out = play(game, "", "/bulkmine reload", "/bulkmine tool add minecraft:stick shovel", "/bulkmine tool list",
            "/bulkmine tool remove minecraft:stick", "/bulkmine tool list");
        assertHas(out, "[chat] Tool minecraft:stick now has roles all", "[chat]   minecraft:stick: all", "[chat] No tools are configured");
        assertFalse(Files.readString(config(game)).contains("minecraft:stick"));
    }

    @Test
    void blockAddPutsABlockIntoExactlyTheKindsGivenAndLiftsADeny() throws Exception {
        // The deny is lifted by the first add, so the blacklist ends empty. The second add leaves
        // chest in shovel alone. After "shovel|", completion offers only the mining kinds, never
        // log or leaves. Leaves and mushroom stems that belong to a tree entry are refused with
        // the entry's name.
        String out = play(game, "", "/bulkmine block deny chest", "/bulkmine block add chest pickaxe|shovel",
            "/bulkmine block add chest shovel", "complete /bulkmine block add stone pick", "complete /bulkmine block add stone shovel|",
            "/bulkmine block add chest log|pickaxe", "/bulkmine block add chest gem", "/give stick", "/bulkmine block add hand log",
            "/bulkmine block add birch_leaves leaves", "/bulkmine block add mushroom_stem axe", "/bulkmine block list");
        assertHas(out, "[chat] Block minecraft:chest is now pickaxe|shovel", "[chat] Block minecraft:chest is now shovel",
            "[suggestions] pickaxe", "[suggestions] shovel|pickaxe shovel|shovel",
            "[chat error] log and leaves can't be combined with other kinds", "[chat error] Unknown kind 'gem': use pickaxe, shovel, log or leaves",
            "[chat error] minecraft:stick is not a block",
            "[chat error] minecraft:birch_leaves belongs to trees.birch in bulkmine.json; edit it there",
            "[chat error] minecraft:mushroom_stem belongs to trees.huge_mushroom in bulkmine.json; edit it there",
            "[chat]   pickaxe: 57 entries", "[chat]   shovel: 20 entries", "[chat]   blacklist: (empty)");
    }

    @Test
    void blockRemoveTakesABlockOutOfEveryListOrSaysWhereItIs() throws Exception {
        play(game, "");
        // String.replace puts chest into every roots list written with that exact text, so the
        // later "remove chest" has a roots entry to take out.
        writeConfig(game, Files.readString(config(game)).replace("\"roots\": []\n      },", "\"roots\": [\"minecraft:chest\"]\n      },"));
        // Stone is added to two lists. The first remove takes it from both, and the second finds
        // it in none. Oak log is refused because it belongs to a tree entry.
        String out = play(game, "", "/bulkmine block add stone shovel|pickaxe", "/bulkmine block remove stone", "/bulkmine block remove stone",
            "/bulkmine block remove chest", "/bulkmine block remove oak_log", "/bulkmine block list");
        assertHas(out, "[chat] Removed minecraft:stone from the block lists", "[chat error] minecraft:stone is in no block list",
            "[chat] Removed minecraft:chest from the block lists",
            "[chat error] minecraft:oak_log belongs to trees.oak in bulkmine.json; edit it there",
            "[chat]   pickaxe: 56 entries", "[chat]   shovel: 19 entries", "[chat]   customTree: 0 logs, 0 leaves, 0 roots");
    }

    @Test
    void aDeniedBlockIsSkippedWhateverListsItUntilAllowed() throws Exception {
        // A row of three stones at y 0. The first break is made while stone is denied, and the
        // second after it is allowed again.
        String out = play(game, "", "/fill 0 0 0 2 0 0 stone", "/give iron_pickaxe", "key", "/bulkmine block deny stone",
            "/bulkmine block list", "break 0 0 0", "blocks 0 0 0 2 0 0", "/bulkmine block allow stone", "break 1 0 0",
            "blocks 0 0 0 2 0 0");
        assertHas(out, "[chat] minecraft:stone is now denied", "[chat]   blacklist: minecraft:stone",
            "[chat] minecraft:stone is no longer denied");
        // denied, only the block broken by hand goes; allowed, the sweep takes the last one too
        assertEquals(2, count(out, "[block]"), out);
        // Three drops: one from the denied break at 0 0 0, and two from the allowed break at 1 0 0
        // that also takes 2 0 0.
        assertEquals(3, count(out, "[drop]"), out);
    }

    @Test
    void reloadAppliesAHandEditAtOnce() throws Exception {
        play(game, "");
        writeConfig(game, Files.readString(config(game)).replace("\"blacklist\": []", "\"blacklist\": [\"minecraft:dirt\"]"));
        // The first listing runs before the reload and does not show the hand-added dirt. Only the
        // listing after the reload does.
        String out = play(game, "", "/bulkmine block list", "/bulkmine reload", "/bulkmine block list");
        assertHas(out, "[chat] Reloaded bulkmine.json", "[chat]   blacklist: minecraft:dirt");
    }

    @Test
    void onlyOperatorsAndTheConsoleManageOnADedicatedServer() throws Exception {
        // On a dedicated server, a player who is not an operator gets "Incorrect argument" for
        // tool and reload, because a literal the source may not use is never matched, which gives
        // two chat errors. That player is offered only config. The console may add tools, but
        // config needs a player.
        String out = play(game, "--dedicated", "/bulkmine tool list", "/bulkmine reload", "complete /bulkmine ",
            "console /bulkmine tool add stick axe", "console /bulkmine config", "/bulkmine config size 5");
        assertHas(out, "[chat error] Incorrect argument for command", "[suggestions] config",
            "[console] Tool minecraft:stick now has roles axe", "[console error] A player is required to run this command here",
            "[chat] Cube size set to 5");
        assertEquals(2, count(out, "[chat error]"), out);
        // On a non-dedicated run, the same completion offers all four subcommands.
        assertHas(play(game, "", "complete /bulkmine "), "[suggestions] config tool block reload");
    }
}

/*
 * Covers how bulkmine.json is written on first start, read back, repaired and migrated. Most tests
 * drive the launcher and read the file it leaves. The last test calls BulkMineConfig.sanitise
 * directly and checks the clamped fields and the list of problems it returns.
 */
package io.github.telrotra.bulkmine;

import static io.github.telrotra.bulkmine.Game.config;
import static io.github.telrotra.bulkmine.Game.count;
import static io.github.telrotra.bulkmine.Game.play;
import static io.github.telrotra.bulkmine.Game.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.telrotra.bulkmine.config.BulkMineConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 and 2: the first start, and a hand-edited config. */
class StartTest {
    @TempDir
    Path game;

    @Test
    void firstStartWritesTheCommentedDefaultsWhichReadBackWithoutAWarning() throws Exception {
        // The first start writes the default file, comments included, and registers the command,
        // which the completion shows.
        String out = play(game, "", "complete /bulk");
        assertTrue(out.contains("BulkMine ready"), out);
        assertTrue(out.contains("[suggestions] bulkmine"), out);
        String written = Files.readString(config(game));
        assertTrue(written.contains("// Master switch for the whole feature.") && written.contains("\"maxCubeSize\": 9,"), written);

        // A second start reads that file without a warning and leaves it byte for byte the same.
        out = play(game, "");
        assertFalse(out.contains("WARN"), out);
        assertEquals(written, Files.readString(config(game)));
    }

    @Test
    void handEditedConfigIsSanitisedWithOneWarningPerProblemMigratedAndWrittenBack() throws Exception {
        // Holds several problems at once: an even default size, a max over 9, bad toggle sizes, a
        // too-large leaf distance, the old rootDistance and fellable keys, a tool with no item,
        // and an unknown corner.
        writeConfig(game, """
            {
              // edited by hand
              "server": {
                "defaultCubeSize": 4, "maxCubeSize": 21, "toggleSizes": [3, 4, 11], "leafDistance": 99,
                "rootDistance": 6, "tools": [{"roles": ["axe"]}],
                "blocks": {"fellable": ["minecraft:oak_log", "minecraft:chest"], "leaves": ["minecraft:oak_leaves"]}
              },
              "client": {"hudCorner": "middle"}
            }
            """);
        String out = play(game, "");
        assertEquals(9, count(out, "[main] WARN bulkmine - bulkmine.json: "), out);
        // The old rootDistance 6 becomes rootRadius 10, and chest, the one fellable entry that is
        // not a tree's own log, moves to customTree.
        assertTrue(out.contains("rootDistance 6 to rootRadius 10") && out.contains("1 hand-added entries moved to customTree"), out);

        String written = Files.readString(config(game));
        // These are the values written back. The toggles keep only 3, since 4 is even and 11 is
        // over the max. The tool without an item is dropped.
        for (String line : List.of("\"defaultCubeSize\": 3,", "\"maxCubeSize\": 9,", "\"toggleSizes\": [3],", "\"leafDistance\": 6,",
                "\"rootRadius\": 10,", "\"tools\": [],", "\"logs\": [\"minecraft:chest\"],", "\"hudCorner\": \"BOTTOM_RIGHT\"")) {
            assertTrue(written.contains(line), line + " in\n" + written);
        }
        assertFalse(written.contains("fellable") || written.contains("rootDistance"), written);
    }

    @Test
    void unparsableAndEmptyFilesFallBackToDefaultsAndStayUntouched() throws Exception {
        // One truncated JSON and one empty file. Each falls back to the default max of 9 for the
        // run and is left as it was.
        for (String broken : List.of("{ \"server\": { \"maxCubeSize\": 5 ", "")) {
            writeConfig(game, broken);
            String out = play(game, "", "/bulkmine config");
            assertTrue(out.contains("falling back to defaults for this run"), out);
            assertTrue(out.contains("maxCubeSize: 9"), out);
            assertEquals(broken, Files.readString(config(game)));
        }
    }

    @Test
    void sanitiseClampsInOrderAndMigratesOldValues() {
        BulkMineConfig config = new BulkMineConfig();
        config.server.maxCubeSize = 5;
        config.server.defaultCubeSize = 7;
        config.server.toggleSizes = new ArrayList<>(Arrays.asList(3, 5, 5, null, 7, 4));
        config.server.durabilityChance = Double.NaN;
        config.server.rootDistance = 40;
        config.client.hudCorner = "top_left";
        // The max of 5 is set before the clamp, so the default 7 drops to 5. The toggles lose the
        // duplicate 5, the null, the 7 over the max and the even 4. A NaN chance becomes 100.0.
        List<String> problems = config.sanitise();

        assertEquals(5, config.server.defaultCubeSize);
        assertEquals(List.of(3, 5), config.server.toggleSizes);
        assertEquals(100.0, config.server.durabilityChance);
        // migrated first, then clamped
        assertEquals(10, config.server.rootRadius);
        // a lower-case corner is normalised without a warning
        assertEquals("TOP_LEFT", config.client.hudCorner);
        assertEquals(7, problems.size(), problems.toString());

        // With every toggle over the max of 5, the list comes back as [5]. Here that is both the
        // max and the default size.
        config.server.toggleSizes = List.of(9, 11);
        config.sanitise();
        assertEquals(List.of(5), config.server.toggleSizes);
    }
}

/*
 * Runs the launcher through Game.play on typed lines such as "key", "hud", "f1", "leave" and
 * "join", and checks the printed packets, action-bar messages and HUD lines. Each test gets its
 * own @TempDir game folder, so it starts from the defaults written on the first run. Several plays
 * in one test share that folder and its config.
 */
package io.github.telrotra.bulkmine;

import static io.github.telrotra.bulkmine.Game.config;
import static io.github.telrotra.bulkmine.Game.count;
import static io.github.telrotra.bulkmine.Game.play;
import static io.github.telrotra.bulkmine.Game.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.telrotra.bulkmine.client.ClientState;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 to 5: the toggle key, the HUD, joining and leaving. */
class ClientTest {
    @TempDir
    Path game;

    @Test
    void theToggleKeyCyclesThroughTheSizesByStatePackets() throws Exception {
        // From the default cycle, three presses give on (3), then on (5), then off. Each press
        // sends an empty toggle_request and is shown only after the server's 2-byte state packet
        // comes back.
        String out = play(game, "", "key", "key", "key");
        assertTrue(out.endsWith("""
            [packet] client -> server bulkmine:toggle_request (0 bytes)
            [packet] server -> client bulkmine:state (2 bytes)
            [action bar] BulkMine on (3) (#55ff55)
            [packet] client -> server bulkmine:toggle_request (0 bytes)
            [packet] server -> client bulkmine:state (2 bytes)
            [action bar] BulkMine on (5) (#55ff55)
            [packet] client -> server bulkmine:toggle_request (0 bytes)
            [packet] server -> client bulkmine:state (2 bytes)
            [action bar] BulkMine off (#aaaaaa)
            """), out);
    }

    @Test
    void aSizeThatIsNotAStepOfTheCycleTurnsOffOnTheNextPress() throws Exception {
        // The first press turns mining on at size 3. The command then sets 7, which is not in the
        // default cycle, so the second press goes to off instead of 5.
        String out = play(game, "", "key", "/bulkmine config size 7", "key");
        assertTrue(out.endsWith("[action bar] BulkMine off (#aaaaaa)\n"), out);
    }

    @Test
    void theHudShowsTheStateInTheConfiguredCornerAndHidesWithF1OrF3() throws Exception {
        // Of the four "hud" renders, only the first (off) and the second (on 3) print. The third
        // follows F1, and the fourth follows a second F1 but then F3, which gives two lines in
        // all.
        String out = play(game, "", "hud", "key", "hud", "f1", "hud", "f1", "f3", "hud");
        assertTrue(out.contains("""
            [hud] "BulkMine: off" at 376,230 scale 0.6 colour #ffaaaaaa
            """), out);
        assertTrue(out.contains("""
            [hud] "BulkMine: on (3)" at 365,230 scale 0.6 colour #ff55ff55
            """), out);
        assertEquals(2, count(out, "[hud]"), out);

        // The written default has BOTTOM_RIGHT, and the next play reads the edited file.
        writeConfig(game, Files.readString(config(game)).replace("BOTTOM_RIGHT", "TOP_LEFT"));
        assertTrue(play(game, "", "hud").contains("[hud] \"BulkMine: off\" at 4,4 scale 0.6 colour #ffaaaaaa"));
    }

    @Test
    void onAServerWithoutTheModTheHudWarnsAndTheKeySendsNothing() throws Exception {
        String out = play(game, "--vanilla", "key", "hud");
        assertFalse(out.contains("[packet]") || out.contains("[action bar]"), out);
        assertTrue(out.contains("[hud] \"BulkMine: not on this server\" at 322,230 scale 0.6 colour #ffff5555"), out);
    }

    @Test
    void theSettingOutlastsALeaveWhileTheClientResetsToOff() throws Exception {
        // After "leave", the "hud" and "key" lines print nothing, so the expected tail begins with
        // the first press. On "join", the server's state packet brings back on (3).
        String out = play(game, "", "key", "leave", "hud", "key", "join", "hud");
        assertTrue(out.endsWith("""
            [action bar] BulkMine on (3) (#55ff55)
            [packet] server -> client bulkmine:state (2 bytes)
            [action bar] BulkMine on (3) (#55ff55)
            [hud] "BulkMine: on (3)" at 365,230 scale 0.6 colour #ff55ff55
            """), out);
        // the launcher leaves at the end of input
        assertFalse(ClientState.isEnabled());
    }
}

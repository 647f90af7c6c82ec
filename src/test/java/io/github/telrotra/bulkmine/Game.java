package io.github.telrotra.bulkmine;

import static java.nio.charset.StandardCharsets.UTF_8;

import host.Launcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Plays the launcher on typed lines, with its game folder in a test's own directory. */
final class Game {
    private Game() {
    }

    /** What the launcher printed for these lines. Options are the launcher's, e.g. "--dedicated". */
    static String play(Path gameDir, String options, String... lines) throws Exception {
        System.setProperty("gameDir", gameDir.toString());
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(UTF_8)));
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            Launcher.main(options.isEmpty() ? new String[0] : options.split(" "));
        } finally {
            System.setOut(console);
        }
        return printed.toString(UTF_8);
    }

    static Path config(Path gameDir) {
        return gameDir.resolve("config/bulkmine.json");
    }

    static void writeConfig(Path gameDir, String json) throws IOException {
        Files.createDirectories(config(gameDir).getParent());
        Files.writeString(config(gameDir), json);
    }

    /** How many printed lines start with the prefix. */
    static long count(String printed, String prefix) {
        return printed.lines().filter(line -> line.startsWith(prefix)).count();
    }
}

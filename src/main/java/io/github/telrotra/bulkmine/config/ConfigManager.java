package io.github.telrotra.bulkmine.config;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import io.github.telrotra.bulkmine.BulkMine;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/** Loads, sanitises and saves bulkmine.json. The current config is read through get(). */
public final class ConfigManager {
    private ConfigManager() {
    }

    private static final Gson GSON = new Gson();

    /**
     * The field is volatile and is only ever replaced, never mutated here. A thread calling get()
     * therefore sees a whole config, already sanitised.
     */
    private static volatile BulkMineConfig current = new BulkMineConfig();

    public static BulkMineConfig get() {
        return current;
    }

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("bulkmine.json");
    }

    /** Read the file, fill in missing defaults, report broken values and write back. */
    public static void load() {
        Path file = path();
        if (!Files.exists(file)) {
            current = new BulkMineConfig();
            write(current);
            BulkMine.LOGGER.info("Wrote default config to {}", file);
            return;
        }
        BulkMineConfig parsed;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonReader json = new JsonReader(reader);
            // Lenient mode accepts input that strict JSON rejects, such as comments, so
            // hand-edited files still load.
            json.setLenient(true);
            parsed = GSON.fromJson(JsonParser.parseReader(json), BulkMineConfig.class);
        } catch (IOException | RuntimeException e) {
            // an unreadable file falls back to defaults and is left untouched on disk
            BulkMine.LOGGER.error("Could not read {}, falling back to defaults for this run", file, e);
            current = new BulkMineConfig();
            return;
        }
        // An empty file parses to null. As with a read failure, defaults are used and nothing is
        // written.
        if (parsed == null) {
            BulkMine.LOGGER.error("{} is empty, falling back to defaults for this run", file);
            current = new BulkMineConfig();
            return;
        }
        List<String> problems = parsed.sanitise();
        for (String problem : problems) {
            BulkMine.LOGGER.warn("bulkmine.json: {}", problem);
        }
        // The config takes effect before the write. If the write fails, that is only logged and
        // the sanitised config stays in use.
        current = parsed;
        write(current);
    }

    /** Write the current config again. */
    public static void save() {
        write(current);
    }

    /** Sanitises the given config and makes it the current one, without writing it. */
    public static void replace(BulkMineConfig config) {
        // Problems found here are discarded rather than logged. The file changes only on a later
        // save().
        config.sanitise();
        current = config;
    }

    private static void write(BulkMineConfig config) {
        Path file = path();
        try {
            // The config directory may not exist yet, for example on first launch.
            Files.createDirectories(file.getParent());
            Files.writeString(file, ConfigWriter.render(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            BulkMine.LOGGER.error("Could not write {}", file, e);
        }
    }
}

// Stand-in for Fabric Loader (stubs/): the config folder is config/ under the game folder, which
// the system property gameDir sets (run/ by default).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of(System.getProperty("gameDir", "run"), "config");
    }

    Path getConfigDir();
}

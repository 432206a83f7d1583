package com.mivolia.menu;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The early loading screen settings, config/skd_menu/loading.json (written with defaults when missing): whether
 * EarlyDisplayInstaller themes FML's loading screen.
 */
public class LoadingConfig {
    private static final Path FILE = MenuConfig.DIR.resolve("loading.json");

    private static LoadingConfig instance = new LoadingConfig();

    public boolean enabled = true;

    public static LoadingConfig getInstance() {
        return instance;
    }

    public static void load() {
        instance = MenuConfig.read(FILE, LoadingConfig.class, new LoadingConfig());
        if (!Files.exists(FILE)) {
            MenuConfig.write(FILE, instance);
        }
    }
}

package com.mivolia.menu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The pack's menu settings, config/skd_menu/menu.json (written with defaults when missing): the theme the menu
 * uses unless the player picks another in the settings screen (UserConfig). Also holds the logo slots that
 * ThemeConfig.logos uses, and the Gson file helpers the other settings files share.
 */
public class MenuConfig {
    static final Path DIR = Path.of("config", "skd_menu");
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = DIR.resolve("menu.json");

    private static MenuConfig instance = new MenuConfig();

    public String theme = ThemeConfig.DEFAULT_ID;

    /** The title screen's corner logos. */
    public static class LogosConfig {
        public Logo topLeft  = new Logo();
        public Logo topRight = new Logo();
    }

    /** One corner logo: an image reference (resolved like every theme image), drawn this many px high. */
    public static class Logo {
        public String image  = "";
        public int    height = 32;
    }

    public static MenuConfig getInstance() {
        return instance;
    }

    public static void load() {
        instance = read(FILE, MenuConfig.class, new MenuConfig());
        if (!Files.exists(FILE)) {
            write(FILE, instance);
        }
    }

    /** Reads a Gson settings file; a missing, empty or unreadable file gives {@code defaults}. */
    static <T> T read(Path file, Class<T> type, T defaults) {
        if (!Files.isRegularFile(file)) {
            return defaults;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            T loaded = GSON.fromJson(reader, type);
            return loaded != null ? loaded : defaults;
        } catch (Exception e) {
            SkdMenu.LOGGER.warn("Failed to read {}, using defaults", file, e);
            return defaults;
        }
    }

    /** Writes {@code value} as pretty-printed JSON, creating the folder; a failure is logged. */
    static void write(Path file, Object value) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(value));
        } catch (Exception e) {
            SkdMenu.LOGGER.warn("Failed to write {}", file, e);
        }
    }
}

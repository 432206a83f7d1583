package com.mivolia.menu;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Themes FML's early loading screen, which reads config/fml/theme-default.json (and theme-darkmode.json in dark
 * mode) at the next start: both are written extending the built-in theme, with the active theme's palette as the
 * colour scheme.
 */
public final class EarlyDisplayInstaller {
    private static final Path FML_DIR = Path.of("config", "fml");

    private EarlyDisplayInstaller() {}

    /**
     * Writes the files when the loading config enables it and a theme is active (not custom/none); a failure is
     * logged and never stops client setup.
     */
    public static void install() {
        if (!LoadingConfig.getInstance().enabled) {
            SkdMenu.LOGGER.info("Early loading screen theme is off in loading.json, leaving {} alone", FML_DIR);
            return;
        }
        try {
            ThemeConfig theme = ThemeManager.activeTheme();
            if (theme == null) return;
            JsonObject colors = new JsonObject();
            colors.addProperty("screenBackground", hex(theme.palette.panelDeep()));
            colors.addProperty("text", hex(theme.palette.text()));
            colors.addProperty("memoryLowColor", hex(theme.palette.glow()));
            colors.addProperty("memoryHighColor", hex(theme.palette.amber()));
            JsonObject json = new JsonObject();
            json.addProperty("version", 1);
            json.addProperty("extends", "builtin:default");
            json.add("colorScheme", colors);
            Files.createDirectories(FML_DIR);
            for (String name : List.of("theme-default.json", "theme-darkmode.json")) {
                Files.writeString(FML_DIR.resolve(name), MenuConfig.GSON.toJson(json));
            }
            SkdMenu.LOGGER.info("Wrote the early loading screen theme for '{}' to {}", theme.id, FML_DIR);
        } catch (Exception e) {
            SkdMenu.LOGGER.warn("Failed to write the early loading screen theme", e);
        }
    }

    /** "#rrggbb" for an opaque colour, "#aarrggbb" otherwise. */
    private static String hex(int argb) {
        return (argb >>> 24) == 0xFF ? String.format("#%06x", argb & 0xFFFFFF) : String.format("#%08x", argb);
    }
}

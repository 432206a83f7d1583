/*
 * Picks and loads the menu theme and decides, screen by screen, whether that theme is drawn.
 * activeTheme normalizes the id from the UserConfig override or MenuConfig, then load tries the
 * user folder before the bundled resource, and read parses the JSON and runs applyDefaults and
 * resolveImages in that order. An id that loads nothing falls back to the bundled default, and
 * then to a built-in ThemeConfig. Loaded themes are kept in CACHE by id, and the current pick in
 * cachedActiveId/cachedActive: switching to another id takes effect on the next call, but edits to
 * a theme's files show only after invalidate(). activeThemeForScreen adds the per-screen rules
 * using classify and the theme's Screens toggles.
 */
package com.mivolia.menu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;

import org.slf4j.Logger;

/**
 * Loads and resolves themes. The active theme id comes from MenuConfig (a UserConfig
 * override wins); themes are cached until invalidate().
 */
public final class ThemeManager {

    private static final Logger LOGGER = SkdMenu.LOGGER;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * An id outside this pattern never reaches the file system or the class path: load returns
     * null for it, and the listings skip folders like "My Theme" or "../x".
     */
    private static final Pattern VALID_ID = Pattern.compile("[a-z0-9_-]+");
    /**
     * A relative path, resolved against the process working directory.
     */
    private static final Path USER_THEMES_DIR = Path.of("config", "skd_menu", "themes");

    /**
     * Holds only themes that loaded; failures are not stored, so load retries a missing id every
     * time it is asked for it.
     */
    private static final Map<String, ThemeConfig> CACHE = new HashMap<>();
    /**
     * Neither this set nor RENDER_WARNED is cleared by invalidate, so each key warns at most once
     * per run.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();
    private static final Set<String> RENDER_WARNED = ConcurrentHashMap.newKeySet();

    /**
     * Remembers the normalized id that was requested together with the theme it produced, which
     * may be a fallback; asking for the same unknown id again returns that fallback without
     * reloading.
     */
    private static String cachedActiveId;
    private static ThemeConfig cachedActive;

    private ThemeManager() {}

    /** Drops the in-memory theme cache and active-theme cache. */
    public static void invalidate() {
        CACHE.clear();
        cachedActiveId = null;
        cachedActive = null;
    }

    /**
     * The theme the menu should use right now, or null when legacy visuals are active
     * (theme id "custom" / "none"). Unknown ids fall back to "exploration".
     */
    public static ThemeConfig activeTheme() {
        MenuConfig config = MenuConfig.getInstance();
        String override = UserConfig.getInstance().overrideTheme();
        // The override wins whenever it is non-null, even when blank; a blank override normalizes
        // to "exploration" instead of deferring to config.theme.
        String id = normalizeId(override != null ? override : config.theme);
        if (id == null) return null; // custom / none = legacy visuals
        if (id.equals(cachedActiveId)) return cachedActive;
        ThemeConfig theme = load(id);
        if (theme == null) {
            warnOnce("unknown:" + id, "Unknown theme '" + id + "', falling back to 'exploration'");
            // If the default theme also fails to load, the next check builds one from the field
            // initializers.
            theme = load(ThemeConfig.DEFAULT_ID);
        }
        if (theme == null) {
            warnOnce("default-missing", "Bundled theme 'exploration' is missing, using built-in defaults");
            theme = new ThemeConfig();
            theme.applyDefaults();
        }
        // The fallback is cached under the requested id, not under the id it came from.
        cachedActiveId = id;
        cachedActive = theme;
        return theme;
    }

    /** True when legacy vanilla-style visuals should be drawn. */
    public static boolean isLegacyVisuals() {
        return activeTheme() == null;
    }

    /**
     * Screen-aware helper: returns the theme when {@code screen} should be skinned, null when
     * the screen must render with legacy/vanilla visuals. The settings screen is always skinned,
     * the title screen whenever a theme is active; other screens only when skinAllScreens is on
     * and the screens toggle allows it.
     */
    public static ThemeConfig activeThemeForScreen(Screen screen) {
        if (screen == null) return null;
        ThemeConfig theme = activeTheme();
        if (theme == null) return null;
        // The settings screen bypasses both skinAllScreens and the Screens toggles.
        if (screen instanceof SkdSettingsScreen) return theme;
        // The title screen passes this gate but still goes through the toggle check below, so
        // screens.title=false leaves it vanilla.
        if (!(screen instanceof TitleScreen) && !UserConfig.getInstance().skinAllScreens) {
            return null; // restrained mode: only the title screen gets skinned
        }
        String type = classify(screen);
        // Among in-game screens, only the pause screen and screens classified as options remain
        // eligible.
        if (screen.isInGameUi() && !(screen instanceof PauseScreen) && !"options".equals(type)) {
            return null; // other in-game surfaces always stay vanilla
        }
        if (!theme.screens.enabled(type)) return null;
        return theme;
    }

    /** True when the given screen should be rendered with the active theme. */
    public static boolean isScreenThemed(Screen screen) {
        return activeThemeForScreen(screen) != null;
    }

    /**
     * Keyed by the where string: the first failure at each location is logged with its stack
     * trace, and later ones are dropped for the rest of the run.
     */
    public static void logRenderError(String where, Throwable error) {
        if (RENDER_WARNED.add(where)) {
            LOGGER.warn("Theme rendering failed in {}, keeping vanilla rendering", where, error);
        }
    }

    /** Classifies a screen into the categories used by the screen-activation toggles. */
    public static String classify(Screen screen) {
        // Title and pause are matched by type first. Other screens are matched by the package of
        // their runtime class, so a subclass living in another package counts as "other" unless it
        // extends OptionsScreen.
        if (screen instanceof TitleScreen) return "title";
        if (screen instanceof PauseScreen) return "pause";
        String name = screen.getClass().getName();
        if (name.startsWith("net.minecraft.client.gui.screens.worldselection.")) return "singleplayer";
        if (name.startsWith("net.minecraft.client.gui.screens.multiplayer.")) return "multiplayer";
        if (screen instanceof OptionsScreen || name.startsWith("net.minecraft.client.gui.screens.options.")) {
            return "options";
        }
        return "other";
    }

    /** Installed theme ids (user dir + bundled index), always containing "exploration". */
    public static List<String> availableThemeIds() {
        // The TreeSet sorts the ids and merges duplicates between user and bundled themes; the
        // default is added first, so it is listed even when no file for it exists.
        Set<String> ids = new TreeSet<>();
        ids.add(ThemeConfig.DEFAULT_ID);
        // A user folder counts only if its name matches VALID_ID and it holds a regular
        // theme.json. A listing failure is logged at debug level, and bundled ids are still
        // collected.
        if (Files.isDirectory(USER_THEMES_DIR)) {
            try (Stream<Path> entries = Files.list(USER_THEMES_DIR)) {
                entries.filter(Files::isDirectory)
                        .map(path -> path.getFileName().toString())
                        .filter(id -> VALID_ID.matcher(id).matches())
                        .filter(id -> Files.isRegularFile(USER_THEMES_DIR.resolve(id).resolve("theme.json")))
                        .forEach(ids::add);
            } catch (Exception e) {
                LOGGER.debug("Failed to list user themes", e);
            }
        }
        collectBundledThemeIds(ids);
        return new ArrayList<>(ids);
    }

    /** Display name of a theme id (falls back to the id itself). */
    public static String displayName(String id) {
        // A blank id returns the default id without loading the theme's name.
        if (id == null || id.isBlank()) return ThemeConfig.DEFAULT_ID;
        // The id is lowercased but not passed through normalizeId, so "custom" reaches load and,
        // with no such theme, is shown as "custom".
        String normalized = id.trim().toLowerCase(Locale.ROOT);
        ThemeConfig theme = load(normalized);
        return (theme != null && theme.name != null && !theme.name.isBlank()) ? theme.name : normalized;
    }

    // ── Internals ──────────────────────────────────────────────────────────────

    private static void collectBundledThemeIds(Set<String> ids) {
        try {
            URL url = ThemeManager.class.getResource("/assets/skd_menu/themes");
            if (url == null) return;
            switch (url.getProtocol()) {
                // The file protocol covers resources served from an unpacked directory rather than
                // an archive.
                case "file" -> {
                    Path dir = Path.of(url.toURI());
                    if (!Files.isDirectory(dir)) return;
                    try (Stream<Path> entries = Files.list(dir)) {
                        entries.filter(Files::isDirectory)
                                .map(path -> path.getFileName().toString())
                                .filter(id -> VALID_ID.matcher(id).matches())
                                .filter(id -> Files.isRegularFile(dir.resolve(id).resolve("theme.json")))
                                .forEach(ids::add);
                    }
                }
                case "jar" -> {
                    // With caching off, getJarFile returns an instance that is not shared through
                    // the URL cache, so the try-with-resources can close it without closing a
                    // JarFile that other code holds.
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        String prefix = "assets/skd_menu/themes/";
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            String name = entry.getName();
                            // E.g. "assets/skd_menu/themes/forest/theme.json" leaves the remainder
                            // "forest"; a nested "a/b/theme.json" leaves "a/b", which the slash
                            // test rejects.
                            if (!name.startsWith(prefix) || !name.endsWith("/theme.json")) continue;
                            String remainder = name.substring(prefix.length(), name.length() - "/theme.json".length());
                            if (!remainder.isEmpty() && !remainder.contains("/") && VALID_ID.matcher(remainder).matches()) {
                                ids.add(remainder);
                            }
                        }
                    }
                }
                // For any other protocol no bundled ids are added, and the list holds only the
                // default and the user themes.
                default -> {}
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to list bundled themes", e);
        }
    }

    /**
     * Examples: "  Forest " becomes "forest", null or blank becomes "exploration", and "NONE"
     * becomes null, which callers read as legacy visuals.
     */
    private static String normalizeId(String raw) {
        String id = raw == null || raw.isBlank() ? ThemeConfig.DEFAULT_ID : raw.trim().toLowerCase(Locale.ROOT);
        if (id.equals("custom") || id.equals("none")) return null;
        return id;
    }

    private static ThemeConfig load(String id) {
        ThemeConfig cached = CACHE.get(id);
        if (cached != null) return cached;

        ThemeConfig theme = null;
        // 1. user pack — complete theme
        if (VALID_ID.matcher(id).matches()) {
            Path dir = USER_THEMES_DIR.resolve(id);
            Path file = dir.resolve("theme.json");
            if (Files.isRegularFile(file)) {
                try (InputStream is = Files.newInputStream(file)) {
                    theme = read(is, id, dir, true);
                } catch (Exception e) {
                    LOGGER.warn("Failed to read user theme '{}' from {}", id, file, e);
                }
            }
        }
        // 2. bundled pack
        if (theme == null && VALID_ID.matcher(id).matches()) {
            String resource = "/assets/skd_menu/themes/" + id + "/theme.json";
            try (InputStream is = ThemeManager.class.getResourceAsStream(resource)) {
                // getResourceAsStream gives null when the resource is absent, and load then
                // returns null.
                if (is != null) {
                    theme = read(is, id, null, false);
                }
            } catch (Exception e) {
                LOGGER.warn("Failed to read bundled theme '{}'", id, e);
            }
        }
        if (theme != null) {
            CACHE.put(id, theme);
        }
        return theme;
    }

    private static ThemeConfig read(InputStream is, String requestedId, Path baseDir, boolean userTheme) {
        if (is == null) return null;
        try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty document, which is treated like a missing theme.
            ThemeConfig theme = GSON.fromJson(reader, ThemeConfig.class);
            if (theme == null) return null;
            // Defaults must come first because resolveImages dereferences nested sections without
            // checking for null.
            theme.applyDefaults();
            resolveImages(theme, requestedId, baseDir, userTheme);
            return theme;
        } catch (Exception e) {
            // The fallback named in the message is performed by activeTheme, not here; other
            // callers such as displayName just get null.
            warnOnce("bad:" + requestedId, "Failed to parse theme '" + requestedId + "', falling back to 'exploration'");
            LOGGER.debug("Theme parse details for {}", requestedId, e);
            return null;
        }
    }

    /** Resolves all image references of a theme relative to the theme's own folder. */
    private static void resolveImages(ThemeConfig theme, String id, Path baseDir, boolean userTheme) {
        ThemeConfig.Background bg = theme.background;
        // Every image reference in the theme is rewritten in place, so a cached theme already
        // holds resolved locations.
        bg.image = resolveRef(bg.image, id, baseDir, userTheme);

        theme.logos.topLeft.image = resolveRef(theme.logos.topLeft.image, id, baseDir, userTheme);
        theme.logos.topRight.image = resolveRef(theme.logos.topRight.image, id, baseDir, userTheme);

        ThemeConfig.Sprites sprites = theme.buttons.sprites;
        sprites.normal = resolveRef(sprites.normal, id, baseDir, userTheme);
        sprites.hover = resolveRef(sprites.hover, id, baseDir, userTheme);
        sprites.pressed = resolveRef(sprites.pressed, id, baseDir, userTheme);
        sprites.disabled = resolveRef(sprites.disabled, id, baseDir, userTheme);

        theme.panels.sprite = resolveRef(theme.panels.sprite, id, baseDir, userTheme);
    }

    private static String resolveRef(String ref, String id, Path baseDir, boolean userTheme) {
        // Null and blank references come back unchanged, e.g. an empty sprite stays "".
        if (ref == null || ref.isBlank()) return ref;
        String value = ref.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) return value;
        // Any colon is taken as already complete, which also keeps a Windows drive path such as
        // "C:\img.png" as it stands.
        if (value.contains(":")) {
            // Already a full ResourceLocation, kept as is.
            return value;
        }
        Path path;
        try {
            // Path.of can throw InvalidPathException on characters the platform rejects; such a
            // reference is returned unchanged.
            path = Path.of(value);
        } catch (Exception e) {
            return value;
        }
        if (path.isAbsolute()) {
            return value;
        }
        // from here on: a relative path like "textures/foo.png" or a plain filename
        if (userTheme && baseDir != null) {
            Path resolved = baseDir.resolve(value).normalize();
            return Files.exists(resolved) ? resolved.toString() : value;
        }
        // Bundled themes get a namespaced location with backslashes turned into slashes, e.g. id
        // "forest" and "img\bg.png" give "skd_menu:themes/forest/img/bg.png".
        return "skd_menu:themes/" + id + "/" + value.replace('\\', '/');
    }

    private static void warnOnce(String key, String message) {
        // The key, not the message, controls repetition: "unknown:forest" and "bad:forest" each
        // warn once.
        if (WARNED.add(key)) {
            LOGGER.warn(message);
        }
    }
}

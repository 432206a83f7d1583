package com.mivolia.menu;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's own settings, config/skd_menu/user.json, edited in place by SkdSettingsScreen and ButtonEditScreen:
 * a theme override, a background URL, the skin-all-screens, zoom and music toggles, the pause opacity, and the title
 * screen buttons' hidden and moved state. Read on the first getInstance(), written by save().
 */
public class UserConfig {
    private static final Path FILE = MenuConfig.DIR.resolve("user.json");
    /** The title screen's buttons by id, in screen order, with the label key of each vanilla button. */
    private static final Map<String, String> VANILLA_KEYS = new LinkedHashMap<>();

    static {
        VANILLA_KEYS.put("singleplayer", "menu.singleplayer");
        VANILLA_KEYS.put("multiplayer", "menu.multiplayer");
        VANILLA_KEYS.put("realms", "menu.online");
        VANILLA_KEYS.put("mods", "fml.menu.mods");
        VANILLA_KEYS.put("options", "menu.options");
        VANILLA_KEYS.put("quit", "menu.quit");
    }

    private static UserConfig instance;

    /** Theme id chosen in the settings screen; blank leaves MenuConfig.theme in charge. */
    public String  theme          = "";
    public String  backgroundUrl  = "";
    public boolean skinAllScreens = false;
    public boolean backgroundZoom = true;
    public boolean menuMusic      = true;
    /** Pause screen background opacity, 0..1; negative uses the theme's own background.pauseAlpha. */
    public float   pauseAlpha     = -1f;
    public Map<String, ButtonOverride> buttons = new LinkedHashMap<>();

    /** A title button's player state: hidden, and its position in percent of the screen once moved. */
    public static class ButtonOverride {
        public boolean hidden;
        public Float   x;
        public Float   y;

        private ButtonOverride copy() {
            ButtonOverride copy = new ButtonOverride();
            copy.hidden = hidden;
            copy.x = x;
            copy.y = y;
            return copy;
        }
    }

    public static UserConfig getInstance() {
        if (instance == null) {
            instance = MenuConfig.read(FILE, UserConfig.class, new UserConfig());
            if (instance.buttons == null) {
                instance.buttons = new LinkedHashMap<>();
            }
        }
        return instance;
    }

    public static void save() {
        MenuConfig.write(FILE, getInstance());
    }

    /** The theme id the player chose, or null when none is set. */
    public String overrideTheme() {
        return theme == null || theme.isBlank() ? null : theme;
    }

    public static List<String> knownButtonIds() {
        return List.copyOf(VANILLA_KEYS.keySet());
    }

    /** The vanilla label key of a known button id; an unknown id is returned as it is. */
    public static String vanillaKey(String id) {
        return VANILLA_KEYS.getOrDefault(id, id);
    }

    public boolean isButtonHidden(String id) {
        ButtonOverride override = buttons.get(id);
        return override != null && override.hidden;
    }

    public void setButtonHidden(String id, boolean hidden) {
        buttons.computeIfAbsent(id, key -> new ButtonOverride()).hidden = hidden;
    }

    public void setButtonPosition(String id, float xPercent, float yPercent) {
        ButtonOverride override = buttons.computeIfAbsent(id, key -> new ButtonOverride());
        override.x = xPercent;
        override.y = yPercent;
    }

    /** Drops every hide and move. */
    public void clearButtonOverrides() {
        buttons.clear();
    }

    /** A deep copy, so later edits to either map leave the other alone. */
    public static Map<String, ButtonOverride> copyButtonMap(Map<String, ButtonOverride> map) {
        Map<String, ButtonOverride> copy = new LinkedHashMap<>();
        if (map != null) {
            map.forEach((id, override) -> copy.put(id, override.copy()));
        }
        return copy;
    }

    /** The trimmed background URL when it is a valid http(s) URL, else "". */
    public String effectiveBackgroundUrl() {
        String url = backgroundUrl == null ? "" : backgroundUrl.trim();
        return TextureResolver.isValidHttpUrl(url) ? url : "";
    }
}

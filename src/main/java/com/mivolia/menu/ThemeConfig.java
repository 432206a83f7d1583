/*
 * Holds one theme's settings as public fields that Gson fills from theme.json, with one nested
 * class per section and defaults set by the field initializers. A partial file or an explicit JSON
 * null can leave sections null, so applyDefaults must run after parsing and before any code walks
 * the nested objects. Colors stay as strings and become ARGB ints only when a Palette accessor
 * calls color(), which falls back to the built-in value on a null, blank or unparseable string.
 * Screens.enabled maps a screen category name to its on/off toggle.
 */
package com.mivolia.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Visual theme definition — one JSON document drives every skinnable surface of the menu.
 * Themes live in assets/skd_menu/themes/&lt;id&gt;/theme.json (bundled) or
 * config/skd_menu/themes/&lt;id&gt;/theme.json (user). Image references containing ":" are
 * treated as a full ResourceLocation; relative paths resolve to the theme's own folder.
 */
public class ThemeConfig {

    /** The bundled theme used by default and as the fallback for unknown ids. */
    public static final String DEFAULT_ID = "exploration";

    public String id        = DEFAULT_ID;
    public String name      = "Exploration";

    public Palette    palette    = new Palette();
    public Background background = new Background();
    public MenuConfig.LogosConfig logos = new MenuConfig.LogosConfig();
    public Buttons    buttons    = new Buttons();
    public Panels     panels     = new Panels();
    public Screens    screens    = new Screens();
    public Music      music      = new Music();

    /**
     * Fills missing or null sections/fields (partial theme.json files).
     */
    public void applyDefaults() {
        if (id == null || id.isBlank())      id   = DEFAULT_ID;
        // Runs after id has been fixed, so a file with neither id nor name ends up named
        // "exploration".
        if (name == null || name.isBlank())  name = id;

        // A section is replaced whole only when it is null; a section present in the JSON keeps
        // its own values, and its field initializers supply whatever it left out.
        if (palette    == null)              palette    = new Palette();
        if (background == null)              background = new Background();
        if (logos      == null)              logos      = new MenuConfig.LogosConfig();
        // The missing logo entry is taken from a freshly built LogosConfig, so it gets that
        // class's default entry.
        if (logos.topLeft   == null)         logos.topLeft   = new MenuConfig.LogosConfig().topLeft;
        if (logos.topRight  == null)         logos.topRight  = new MenuConfig.LogosConfig().topRight;
        if (buttons    == null)              buttons    = new Buttons();
        // Nested objects are checked only after their parent is known to be non-null;
        // resolveImages later dereferences buttons.sprites, panels and both logo entries without
        // null checks.
        if (buttons.sprites   == null)       buttons.sprites   = new Sprites();
        if (buttons.nineSlice == null)       buttons.nineSlice = new NineSlice();
        if (panels     == null)              panels     = new Panels();
        if (panels.nineSlice == null)        panels.nineSlice = new NineSlice();
        if (screens    == null)              screens    = new Screens();
        if (music      == null)              music      = new Music();
        if (music.tracks  == null)           music.tracks  = new ArrayList<>();
        if (music.screens == null)           music.screens = new ArrayList<>();
        // Relies on the background check above having already replaced a null background. Palette
        // strings and other plain string fields are not filled here; color() and resolveRef handle
        // null strings themselves.
        if (background.effect == null)       background.effect = new Effect();
    }

    // ── Sub-objects ────────────────────────────────────────────────────────────

    /**
     * Semantic palette. Hex colors use #RRGGBB / #AARRGGBB notation,
     * e.g. "#d9a441" or "#ccd9a441".
     */
    public static class Palette {
        public String accent         = "#d9a441";   // gold
        public String accentBright   = "#e8c06a";
        public String accentDeep     = "#a87b2e";
        public String glow           = "#2dd4bf";   // teal
        public String glowDark       = "#0b5c56";
        public String glowDeep       = "#0e8f86";
        public String text           = "#f2ead7";   // warm cream
        public String textDim        = "#c9bd9e";
        public String textMuted      = "#8f866f";
        public String panel          = "#211e18";   // dark leather
        public String panelDeep      = "#171410";
        public String panelBorder    = "#a87b2e";
        public String buttonNormal   = "#26221a";
        public String buttonHover    = "#302a20";
        public String buttonPressed  = "#141210";
        public String buttonDisabled = "#1c1a16";
        public String amber          = "#ffb35c";

        /**
         * Each accessor parses its string again on every call. The fallback is the same color as
         * the field's initial value, so a malformed entry renders exactly like the default.
         */
        public int accent()         { return color(accent,         0xFFD9A441); }
        public int accentBright()   { return color(accentBright,   0xFFE8C06A); }
        public int accentDeep()     { return color(accentDeep,     0xFFA87B2E); }
        public int glow()           { return color(glow,           0xFF2DD4BF); }
        public int glowDark()       { return color(glowDark,       0xFF0B5C56); }
        public int glowDeep()       { return color(glowDeep,       0xFF0E8F86); }
        public int text()           { return color(text,           0xFFF2EAD7); }
        public int textDim()        { return color(textDim,        0xFFC9BD9E); }
        public int textMuted()      { return color(textMuted,      0xFF8F866F); }
        public int panel()          { return color(panel,          0xFF211E18); }
        public int panelDeep()      { return color(panelDeep,      0xFF171410); }
        public int panelBorder()    { return color(panelBorder,    0xFFA87B2E); }
        public int buttonNormal()   { return color(buttonNormal,   0xFF26221A); }
        public int buttonHover()    { return color(buttonHover,    0xFF302A20); }
        public int buttonPressed()  { return color(buttonPressed,  0xFF141210); }
        public int buttonDisabled() { return color(buttonDisabled, 0xFF1C1A16); }
        public int amber()          { return color(amber,          0xFFFFB35C); }
    }

    public static class Background {
        public String type    = "image";
        public String image   = "skd_menu:textures/gui/bg_exploration.png";
        public String fit     = "cover";
        public Effect effect  = new Effect();
        public String overlay = "";
        public float  pauseAlpha = 0.25f;
    }

    public static class Effect {
        public String type       = "zoom";
        public int    durationMs = 20000;
        public float  minScale   = 1.0f;
        public float  maxScale   = 1.15f;
    }

    public static class Buttons {
        public Sprites   sprites   = new Sprites();
        public NineSlice nineSlice = new NineSlice();
        public String    textColor = "";
        public boolean   hoverGlow = true;
    }

    public static class Sprites {
        public String normal   = "";
        public String hover    = "";
        public String pressed  = "";
        public String disabled = "";
    }

    public static class NineSlice {
        public int left = 4, top = 4, right = 4, bottom = 4;
    }

    public static class Panels {
        public String    sprite      = "";
        public NineSlice nineSlice   = new NineSlice();
        public String    fillColor   = "";
        public String    borderColor = "";
    }

    public static class Screens {
        public boolean title         = true;
        public boolean options       = true;
        public boolean singleplayer  = true;
        public boolean multiplayer   = true;
        public boolean pause         = true;
        /**
         * Screens that classify as "other" stay unskinned unless a theme switches this on.
         */
        public boolean other         = false;

        /**
         * Matching ignores case (Locale.ROOT); null and any unrecognized category both fall to the
         * "other" toggle, e.g. "Pause" uses pause and "chat" uses other.
         */
        public boolean enabled(String type) {
            return switch (type == null ? "" : type.toLowerCase(Locale.ROOT)) {
                case "title"        -> title;
                case "options"      -> options;
                case "singleplayer" -> singleplayer;
                case "multiplayer"  -> multiplayer;
                case "pause"        -> pause;
                default             -> other;
            };
        }
    }

    public static class Music {
        public List<String> tracks  = new ArrayList<>();
        public float        volume  = 1.0f;
        public List<String> screens = new ArrayList<>();
    }

    // ── Color parsing ──────────────────────────────────────────────────────────

    /** Parses "#RRGGBB", "#AARRGGBB", "RRGGBB" or "AARRGGBB"; returns fallback on bad input. */
    public static int color(String hex, int fallback) {
        if (hex == null) return fallback;
        String s = hex.trim();
        if (s.isEmpty()) return fallback;
        // "#" is stripped before "0x", so "#0xFFAA00" is accepted as well as "0xFFAA00".
        if (s.startsWith("#")) s = s.substring(1);
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        // #RGB / #ARGB shorthand
        if (s.length() == 3 || s.length() == 4) {
            StringBuilder expanded = new StringBuilder(s.length() * 2);
            for (int i = 0; i < s.length(); i++) {
                expanded.append(s.charAt(i)).append(s.charAt(i));
            }
            s = expanded.toString();
        }
        try {
            // Parsing as a long lets 8-digit values above 0x7FFFFFFF parse without overflow; the
            // cast keeps the low 32 bits, so "#ccd9a441" yields the int whose bits are 0xCCD9A441.
            // A lone "#" (empty after stripping) or any non-hex character throws
            // NumberFormatException and returns the fallback.
            long v = Long.parseLong(s, 16);
            // Up to six digits are treated as RGB and given alpha 0xFF; "d9a441" gives 0xFFD9A441,
            // and a 5-digit "9a441" gives 0xFF09A441.
            if (s.length() <= 6) v |= 0xFF000000L; // no alpha given → opaque
            return (int) v;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

/*
 * Drives the mod end to end through a headless game. Each test writes config and theme files into
 * a temporary game directory, then runs a script of clicks, key presses, drags, screenshots and
 * listings through Game. It checks the printed output, the log, screenshot pixels and the files
 * the mod wrote. One Game object can run several times over the same directory, so the restart and
 * settings tests read back at the next run what an earlier run wrote. Two tests serve images from
 * a local HTTP server that is stopped in a finally block.
 */
package com.mivolia.menu;

import static com.mivolia.menu.Game.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test plays one feature of the mod in the stand-in game, through its screens. */
class StandInGameTest {
    /**
     * Directory, relative to the game directory, where each user theme is a folder holding
     * theme.json and its images.
     */
    private static final String USER_THEMES = "config/skd_menu/themes/";

    /**
     * Each test gets a fresh game directory, so no config carries over between tests.
     */
    @TempDir
    Path dir;

    /**
     * Returns group 1 of every match in order, so each regex passed in must have a capturing
     * group.
     */
    private static List<String> all(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.results().map(r -> r.group(1)).toList();
    }

    /**
     * Compares the blue, green and red bytes separately, each within 3, and ignores alpha; for
     * example 0xad3644 against 0xab3546 passes, while any channel off by 4 fails.
     */
    private static void near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            int e = (expected >> shift) & 0xFF;
            int a = (actual >> shift) & 0xFF;
            assertTrue(Math.abs(e - a) <= 3, String.format("expected about %06x, got %06x", expected, actual));
        }
    }

    @Test
    void modListConfigButtonOpensTheGenericConfigScreen() throws Exception {
        // The final screen command prints the open screen's class name into game.out, which is
        // searched for the configuration screen.
        Game game = new Game(dir).run("click 376 226", "click 527 50", "screen");
        assertTrue(game.out.contains("screen net.neoforged.neoforge.client.gui.ConfigurationScreen"), game.out);
    }

    @Test
    void clientSetupWritesTheEarlyLoadingThemeUnlessTheLoadingConfigTurnsItOff() throws Exception {
        // A user theme night is selected through menu.json before client setup runs.
        Game game = new Game(dir)
                .file(USER_THEMES + "night/theme.json", "{\"palette\": {\"panelDeep\": \"#102040\", \"text\": \"#ffffff\"}}")
                .file("config/skd_menu/menu.json", "{\"theme\": \"night\"}")
                .run();
        assertTrue(game.log.contains("SKD Menu client setup complete"), game.log);
        // Setup is expected to write the loading theme on top of builtin:default, carrying
        // panelDeep over as screenBackground and text unchanged, with the dark-mode file
        // identical.
        String written = game.read("config/fml/theme-default.json");
        assertTrue(written.contains("\"extends\": \"builtin:default\"") && written.contains("\"screenBackground\": \"#102040\"")
                && written.contains("\"text\": \"#ffffff\""), written);
        assertEquals(written, game.read("config/fml/theme-darkmode.json"));

        // The second run reuses the directory with loading disabled and another theme; the written
        // file must stay as the first run left it, while setup still completes.
        game.file("config/skd_menu/loading.json", "{\"enabled\": false}")
                .file("config/skd_menu/menu.json", "{\"theme\": \"exploration\"}")
                .run();
        assertEquals(written, game.read("config/fml/theme-default.json"));
        assertTrue(game.log.contains("SKD Menu client setup complete"));
    }

    @Test
    void userThemeShadowsTheBundledOneUnknownFallsBackCustomIsVanilla() throws Exception {
        // A user theme named exploration shadows the bundled one, and the padded, capitalised name
        // in menu.json still selects it.
        Game game = new Game(dir)
                .file(USER_THEMES + "exploration/theme.json", "{\"palette\": {\"buttonNormal\": \"#0000ff\"}}")
                .file("config/skd_menu/menu.json", "{\"theme\": \" Exploration \"}")
                .run("shot a.png");
        assertEquals(0x0000ff, game.pixel("a.png", 335, 172));
        near(0x171410, game.pixel("a.png", 100, 100));

        // With the user file gone, an unknown id is expected to fall back to a themed button
        // colour and log its warning once, even though this run takes both a listing and a shot.
        Files.delete(dir.resolve(USER_THEMES + "exploration/theme.json"));
        game.file("config/skd_menu/menu.json", "{\"theme\": \"nosuch\"}").run("screen", "shot b.png");
        assertEquals(0x26221a, game.pixel("b.png", 335, 172));
        assertEquals(1, all("(Unknown theme 'nosuch')", game.log).size(), game.log);

        // custom means vanilla: the button pixel is the plain grey that blitSprite paints for an
        // unhighlighted vanilla sprite.
        game.file("config/skd_menu/menu.json", "{\"theme\": \"custom\"}").run("shot c.png");
        assertEquals(0x707070, game.pixel("c.png", 335, 172));
    }

    @Test
    void themedBackgroundsFollowFitScreenTogglesAndPauseOpacity() throws Exception {
        // A two-colour background drawn with cover fit; the theme switches its options screen off,
        // while the user file turns skinAllScreens on and backgroundZoom off.
        Game game = new Game(dir)
                .image(USER_THEMES + "sky/bg.png", 1, 0xff0000, 0x0000ff)
                .file(USER_THEMES + "sky/theme.json", "{\"background\": {\"image\": \"bg.png\", \"fit\": \"cover\","
                        + " \"pauseAlpha\": 0.5}, \"screens\": {\"options\": false}}")
                .file("config/skd_menu/menu.json", "{\"theme\": \"sky\"}")
                .file("config/skd_menu/user.json", "{\"skinAllScreens\": true, \"backgroundZoom\": false}")
                .run("shot title.png", TITLE_SINGLEPLAYER, "shot worlds.png", "key escape", "click 376 262",
                        "shot options.png", "key escape", "world join", "key escape", "shot pause.png");
        // The title and world list both show the image, red on the left and blue on the right; the
        // options screen does not, and the pause screen blends it over the world.
        assertEquals(0xff0000, game.pixel("title.png", 100, 240));
        assertEquals(0x0000ff, game.pixel("title.png", 750, 240));
        assertEquals(0xff0000, game.pixel("worlds.png", 100, 240));
        assertNotEquals(0xff0000, game.pixel("options.png", 100, 240));
        // Half the red image over half the palette's panelDeep, over the world's sky 9ec3ff.
        near(0xad3644, game.pixel("pause.png", 100, 100));
    }

    @Test
    void widgetsAreThemedOnThemedScreensAndVanillaElsewhere() throws Exception {
        // Distinct palette colours let each pixel show which role was drawn: buttons blue, panels
        // green, deep panels magenta.
        Game game = new Game(dir)
                .file(USER_THEMES + "ink/theme.json", "{\"palette\": {\"buttonNormal\": \"#0000ff\", \"panel\": \"#00ff00\","
                        + " \"panelDeep\": \"#ff00ff\"}, \"screens\": {\"options\": false}}")
                .file("config/skd_menu/menu.json", "{\"theme\": \"ink\"}")
                .file("config/skd_menu/user.json", "{\"skinAllScreens\": true}")
                .run("shot title.png", TITLE_SINGLEPLAYER, "shot worlds.png", "key escape", "click 376 262",
                        "shot options.png", "key escape", TITLE_SETTINGS, "shot settings.png");
        // Themed screens use the palette, while the options screen, switched off by the theme,
        // shows the vanilla grey button; the mod's own settings screen is themed too.
        assertEquals(0x0000ff, game.pixel("title.png", 335, 172));
        assertEquals(0x00ff00, game.pixel("worlds.png", 520, 24));
        assertEquals(0x0000ff, game.pixel("worlds.png", 335, 456));
        assertEquals(0x707070, game.pixel("options.png", 285, 125));
        assertEquals(0x00ff00, game.pixel("settings.png", 595, 106));
        assertEquals(0xff00ff, game.pixel("settings.png", 260, 229));
    }

    @Test
    void titleScreenHidesMovesRecordsDrawsLogosAndOpensTheSettings() throws Exception {
        // The user file hides quit and moves singleplayer to x 10, y 10; the expected 85 48
        // matches 10 percent of the 854 by 480 GUI.
        Game game = new Game(dir)
                .image(USER_THEMES + "logo/logo.png", 1, 0x00ff00, 0x00ff00)
                .file(USER_THEMES + "logo/theme.json", "{\"logos\": {\"topLeft\": {\"image\": \"logo.png\", \"height\": 20}}}")
                .file("config/skd_menu/menu.json", "{\"theme\": \"logo\"}")
                .file("config/skd_menu/user.json", "{\"buttons\": {\"quit\": {\"hidden\": true},"
                        + " \"singleplayer\": {\"x\": 10.0, \"y\": 10.0}}}")
                .run("screen", "shot title.png", TITLE_SETTINGS, SETTINGS_EDIT, "screen");
        assertTrue(game.out.contains("widget \"Singleplayer\" 85 48 200 20 visible"), game.out);
        // The hidden quit button keeps its bounds and is listed as hidden, not removed.
        assertTrue(game.out.contains("widget \"Quit Game\" 429 252 98 20 hidden"), game.out);
        assertEquals(0x00ff00, game.pixel("title.png", 40, 20));
        assertTrue(game.out.contains("-> com.mivolia.menu.SkdSettingsScreen"), game.out);
        // The editor listing starts at the ButtonEditScreen line, and widths 200 and 98 pick out
        // its button rows; all six title buttons, hidden quit included, are expected in order.
        String editor = game.out.substring(game.out.indexOf("screen com.mivolia.menu.ButtonEditScreen"));
        assertEquals(List.of("Singleplayer", "Multiplayer", "Minecraft Realms", "Mods", "Options...", "Quit Game"),
                all("widget \"([^\"]+)\" \\d+ \\d+ (?:200|98) ", editor));
    }

    @Test
    void settingsAreSavedByDoneReadBackAtTheNextStartAndRestoredByCancelAndEscape() throws Exception {
        // The first run changes the theme, skinning, zoom and music toggles plus one click, then
        // Done saves them; the saved file is expected to hold pauseAlpha 0.5 as well.
        Game game = new Game(dir).file(USER_THEMES + "night/theme.json", "{\"name\": \"Night\"}")
                .run(TITLE_SETTINGS, SETTINGS_THEME, SETTINGS_SKIN_ALL, SETTINGS_ZOOM, SETTINGS_MUSIC, "click 427 237",
                        SETTINGS_DONE);
        String saved = game.read("config/skd_menu/user.json");
        assertTrue(saved.contains("\"theme\": \"night\"") && saved.contains("\"skinAllScreens\": true")
                && saved.contains("\"backgroundZoom\": false") && saved.contains("\"menuMusic\": false")
                && saved.contains("\"pauseAlpha\": 0.5"), saved);

        // The second run changes settings and leaves by Cancel, then again by Escape; each
        // reopening must list the same three labels as the saved state, and the file must stay as
        // saved.
        game.run(TITLE_SETTINGS, "screen", SETTINGS_SKIN_ALL, SETTINGS_THEME, SETTINGS_CANCEL, TITLE_SETTINGS, "screen",
                SETTINGS_SKIN_ALL, "key escape", TITLE_SETTINGS, "screen");
        // Three labels per listing, so slices 0-3, 3-6 and 6-9 are the three openings of the
        // settings screen.
        List<String> shown = all("widget \"(Theme: \\w+|Skin all screens: \\w+|Pause background opacity: \\d+%)\"", game.out);
        assertEquals(List.of("Theme: Night", "Skin all screens: ON", "Pause background opacity: 50%"), shown.subList(0, 3));
        assertEquals(shown.subList(0, 3), shown.subList(3, 6));
        assertEquals(shown.subList(0, 3), shown.subList(6, 9));
        assertEquals(saved, game.read("config/skd_menu/user.json"));
    }

    @Test
    void backgroundUrlDownloadsShowsItsStatusAndReplacesTheThemeImage() throws Exception {
        // The server holds /bg.png for 700 ms so that the listing taken right after Apply sees the
        // loading status; other paths get 404 with no body, signalled by length -1.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] red = Game.png(0xff0000);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/bg.png");
            try {
                Thread.sleep(found ? 700 : 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(found ? 200 : 404, found ? red.length : -1);
            exchange.getResponseBody().write(found ? red : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Game game = new Game(dir).run(TITLE_SETTINGS, "type " + base + "/bg.png", SETTINGS_APPLY, "screen",
                    "wait 1500", "screen", SETTINGS_URL_BOX, "type not a url", SETTINGS_APPLY, "screen", "shot kept.png",
                    SETTINGS_RESET_URL, "screen", SETTINGS_URL_BOX, "type " + base + "/missing.png", SETTINGS_APPLY,
                    "wait 1500", "screen", SETTINGS_DONE);
            // Status lines in order: loading, loaded after the wait, the invalid URL rejected, the
            // reset, and the 404 URL failing.
            assertEquals(List.of("Loading...", "Background loaded", "Could not load that image", "No custom background",
                    "Could not load that image"), all("text 253 158 (.+)", game.out));
            // The rejected URL keeps the earlier red background, and Done saves the last URL typed
            // even though its download failed.
            assertEquals(0xff0000, game.pixel("kept.png", 20, 240));
            assertTrue(game.read("config/skd_menu/user.json").contains("\"backgroundUrl\": \"" + base + "/missing.png\""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void buttonEditorSavesDragsAcrossRestartsDropsCancelledOnesAndResets() throws Exception {
        // The first run drags a button and saves; the second run starts with a listing, which
        // shows that the drag was kept across the restart.
        Game game = new Game(dir).run(TITLE_SETTINGS, SETTINGS_EDIT, "drag 427 178 100 100", EDITOR_SAVE, SETTINGS_DONE);
        // A drag left by Escape, and another followed by a click, are expected not to move the
        // buttons; the editor's reset then restores the default position.
        game.run("screen", TITLE_SETTINGS, SETTINGS_EDIT, "drag 427 202 427 300", "key escape", SETTINGS_EDIT,
                "drag 427 202 427 300", "click 556 462", SETTINGS_EDIT, "screen", EDITOR_RESET, EDITOR_SAVE,
                SETTINGS_DONE, "screen");
        // Listing 0 is the fresh start, listing 1 the editor after the dropped drags, and listing
        // 2 the screen after the reset and save.
        assertEquals("0 90", pos(game.out, 0, "Singleplayer"));
        assertEquals("327 192", pos(game.out, 1, "Multiplayer"));
        assertEquals("327 168", pos(game.out, 2, "Singleplayer"));
    }

    /** The position of a labelled widget in the {@code block}th screen listing. */
    private static String pos(String out, int block, String label) {
        // Splitting on a newline plus screen puts any text before the first listing at index 0,
        // hence block + 1.
        String screen = out.split("\nscreen ")[block + 1];
        Matcher m = Pattern.compile("widget \"" + label + "\" (\\d+ \\d+) ").matcher(screen);
        assertTrue(m.find(), screen);
        return m.group(1);
    }

    @Test
    void codexIconAsksBeforeOpeningTheWebsite() throws Exception {
        // The icon opens a confirm screen; the first answer returns to settings, and the second
        // opens the URL.
        Game game = new Game(dir).run(TITLE_SETTINGS, "click 251 55", "screen", "click 507 270", "click 251 55",
                "click 347 270");
        assertTrue(game.out.contains("screen net.minecraft.client.gui.screens.ConfirmLinkScreen"), game.out);
        // subList(1, 5) skips the first transition before the icon clicks, leaving the two confirm
        // round trips.
        assertEquals(List.of("net.minecraft.client.gui.screens.ConfirmLinkScreen", "com.mivolia.menu.SkdSettingsScreen",
                "net.minecraft.client.gui.screens.ConfirmLinkScreen", "com.mivolia.menu.SkdSettingsScreen"),
                all("ok click -> (\\S+)", game.out).subList(1, 5));
        // open-url must appear exactly once, so only one of the two answers opened the site.
        assertEquals(1, all("(open-url https://codex\\.example/)", game.out).size());
    }

    @Test
    void menuMusicPicksOneThemeTrackForListedScreensWhileOn() throws Exception {
        // The theme offers two tracks and lists only the title screen.
        Game game = new Game(dir)
                .file(USER_THEMES + "tune/theme.json", "{\"music\": {\"tracks\": [\"skd:track_a\", \"skd:track_b\"],"
                        + " \"screens\": [\"title\"]}}")
                .file("config/skd_menu/menu.json", "{\"theme\": \"tune\"}")
                .run("music", "music", TITLE_SINGLEPLAYER, "music", "key escape", "music", TITLE_SETTINGS, SETTINGS_MUSIC,
                        SETTINGS_DONE, "music");
        List<String> music = all("music (\\S+)", game.out);
        // Whichever track is picked first stays for later title visits, while the singleplayer
        // screen and turning music off in settings give vanilla.
        assertTrue(music.get(0).matches("skd:track_[ab]"), game.out);
        assertEquals(List.of(music.get(0), music.get(0), "vanilla", music.get(0), "vanilla"), music);
    }
}

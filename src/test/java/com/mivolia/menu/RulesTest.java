/*
 * Checks the theme rules directly: background fit rectangles and zoom timing, palette colour
 * parsing, user setting rules, nine-slice button drawing, theme choice and per-screen skinning,
 * and failing texture downloads. Several tests change the shared MenuConfig and UserConfig
 * instances and call ThemeManager.invalidate before each lookup. They then put those settings back
 * and invalidate again, so later tests start from the default themes. The download test serves
 * local HTTP responses and polls TextureResolver, allowing a few seconds for each failure to show.
 */
package com.mivolia.menu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the features rest on, run in this JVM (its working directory holds no config). */
class RulesTest {

    @Test
    void backgroundFitsCoverContainStretchAndZoomsAboutTheCentre() {
        // A 2:1 image covering 854 by 480 scales to height 480, so width 960 and x offset (854 -
        // 960) / 2 = -53; "tile" is expected to give the same rectangle as "cover".
        assertArrayEquals(new int[] {-53, 0, 960, 480}, ThemeRenderer.fitRect("cover", 2, 1, 854, 480, 1f));
        assertArrayEquals(new int[] {-53, 0, 960, 480}, ThemeRenderer.fitRect("tile", 2, 1, 854, 480, 1f));
        // Contain fits the width instead: 854 by 427, y offset (480 - 427) / 2 = 26.5, expected as
        // 27; the leading space and capital in " Contain" are expected not to matter.
        assertArrayEquals(new int[] {0, 27, 854, 427}, ThemeRenderer.fitRect(" Contain", 2, 1, 854, 480, 1f));
        assertArrayEquals(new int[] {0, 0, 854, 480}, ThemeRenderer.fitRect("stretch", 2, 1, 854, 480, 1f));
        // A scale of 1.1 grows the stretched rectangle about the centre: 854 * 1.1 = 939.4 gives
        // 939 wide and 528 high, with offsets -42.5 expected as -43 and -24.
        assertArrayEquals(new int[] {-43, -24, 939, 528}, ThemeRenderer.fitRect("stretch", 2, 1, 854, 480, 1.1f));

        // A default Effect is expected to zoom: 1.0 at the start, 1.15 at 10 seconds and back to
        // 1.0 at 20 seconds.
        ThemeConfig.Effect zoom = new ThemeConfig.Effect();
        assertEquals(1.0f, ThemeRenderer.zoomScale(zoom, 0L));
        assertEquals(1.15f, ThemeRenderer.zoomScale(zoom, 10_000L), 1e-6f);
        assertEquals(1.0f, ThemeRenderer.zoomScale(zoom, 20_000L), 1e-6f);
        // Type none, and then a zero duration, both leave the scale at 1.0 however much time has
        // passed.
        zoom.type = "none";
        assertEquals(1.0f, ThemeRenderer.zoomScale(zoom, 10_000L));
        zoom.type = "zoom";
        zoom.durationMs = 0;
        assertEquals(1.0f, ThemeRenderer.zoomScale(zoom, 10_000L));
    }

    @Test
    void paletteColoursParseShortLongAndAlphaFormsAndFallBackOnBadInput() {
        // Three-digit forms repeat each digit and add opaque alpha, eight digits carry alpha
        // first, and a 0x prefix and surrounding spaces are accepted; bad hex or empty input
        // returns the fallback argument.
        assertEquals(0xFFAABBCC, ThemeConfig.color("#abc", 0));
        assertEquals(0x80112233, ThemeConfig.color("#80112233", 0));
        assertEquals(0xFF112233, ThemeConfig.color(" 0x112233 ", 0));
        assertEquals(7, ThemeConfig.color("#zz1122", 7));
        assertEquals(7, ThemeConfig.color("", 7));
    }

    @Test
    void userSettingsOverrideCopyAndUrlRules(@TempDir Path dir) throws Exception {
        // A blank theme counts as no override, while a named one is returned as given.
        UserConfig user = new UserConfig();
        assertNull(user.overrideTheme());
        user.theme = "  ";
        assertNull(user.overrideTheme());
        user.theme = "night";
        assertEquals("night", user.overrideTheme());

        // Background URLs are trimmed; the loop expects an ftp scheme, a missing host, free text
        // or a missing scheme each to yield an empty string, with the bad value as the failure
        // message.
        user.backgroundUrl = "  https://example.com/bg.png ";
        assertEquals("https://example.com/bg.png", user.effectiveBackgroundUrl());
        for (String bad : List.of("ftp://example.com/bg.png", "http://", "not a url", "example.com/bg.png")) {
            user.backgroundUrl = bad;
            assertEquals("", user.effectiveBackgroundUrl(), bad);
        }

        // The copy is taken before the later unhide and clear and still holds both overrides, so
        // copyButtonMap copies the entries rather than sharing them with user.buttons.
        user.setButtonHidden("quit", true);
        user.setButtonPosition("mods", 12.5f, 40f);
        var copy = UserConfig.copyButtonMap(user.buttons);
        user.setButtonHidden("quit", false);
        user.clearButtonOverrides();
        assertTrue(copy.get("quit").hidden);
        assertEquals(12.5f, copy.get("mods").x);
        assertFalse(user.isButtonHidden("quit"));
        // realms maps to the vanilla translation key menu.online.
        assertEquals("menu.online", UserConfig.vanillaKey("realms"));

        // Truncated JSON makes read hand back the very defaults instance, checked by identity
        // rather than equality.
        Path broken = Files.writeString(dir.resolve("user.json"), "{\"skinAllScreens\": tru");
        UserConfig defaults = new UserConfig();
        assertTrue(MenuConfig.read(broken, UserConfig.class, defaults) == defaults);
    }

    @Test
    void buttonsUseTheirStateSpriteNineSlicedElsePaletteColours(@TempDir Path dir) throws Exception {
        // A 3 by 3 sprite with a red centre pixel; with one-pixel nine-slice borders, the 40 by 20
        // button keeps its edges one pixel wide and stretches the centre.
        BufferedImage sprite = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
        sprite.getGraphics().fillRect(0, 0, 3, 3);
        sprite.setRGB(1, 1, 0xff0000);
        ImageIO.write(sprite, "png", dir.resolve("normal.png").toFile());
        ThemeConfig theme = new ThemeConfig();
        theme.buttons.sprites.normal = dir.resolve("normal.png").toString();
        theme.buttons.nineSlice.left = theme.buttons.nineSlice.top = 1;
        theme.buttons.nineSlice.right = theme.buttons.nineSlice.bottom = 1;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(40, 20);

        ThemeRenderer.drawButton(graphics, theme, 0, 0, 40, 20, false, false);
        // Column 0 lies in the left border, expected white; (20, 10) and (38, 18) lie inside the
        // 38 by 18 stretched centre, so both read red.
        assertEquals(0xffffff, graphics.image().getRGB(0, 10) & 0xFFFFFF);
        assertEquals(0xff0000, graphics.image().getRGB(20, 10) & 0xFFFFFF);
        assertEquals(0xff0000, graphics.image().getRGB(38, 18) & 0xFFFFFF);

        // With the sprite file missing, drawButton falls back to palette colours, and each pair of
        // flags is expected to give a different fill at the centre.
        theme.buttons.sprites.normal = dir.resolve("missing.png").toString();
        for (int[] state : new int[][] {{0, 1, 0x26221a}, {1, 1, 0x302a20}, {1, 0, 0x1c1a16}}) {
            ThemeRenderer.drawButton(graphics, theme, 0, 0, 40, 20, state[0] == 1, state[1] == 1);
            assertEquals(state[2], graphics.image().getRGB(20, 10) & 0xFFFFFF);
        }
    }

    @Test
    void playerThemeOverrideWinsOverThePackTheme() {
        // The pack theme custom yields no active theme; a player theme then wins and is matched
        // regardless of case, giving id exploration.
        MenuConfig.getInstance().theme = "custom";
        ThemeManager.invalidate();
        assertNull(ThemeManager.activeTheme());
        UserConfig.getInstance().theme = "Exploration";
        ThemeManager.invalidate();
        assertEquals("exploration", ThemeManager.activeTheme().id);
        // Shared singletons are restored and the cache invalidated so later tests see the default
        // themes.
        MenuConfig.getInstance().theme = "exploration";
        UserConfig.getInstance().theme = "";
        ThemeManager.invalidate();
    }

    @Test
    void screensAreSkinnedByTypeToggleAndInGameRule() {
        // With skinAllScreens off, only the title screen is expected to get a theme; the world
        // list does not.
        UserConfig.getInstance().skinAllScreens = false;
        ThemeManager.invalidate();
        assertNotNull(ThemeManager.activeThemeForScreen(new TitleScreen()));
        assertNull(ThemeManager.activeThemeForScreen(new SelectWorldScreen(null)));

        UserConfig.getInstance().skinAllScreens = true;
        // A screen that reports itself as in-game UI, to check that such screens stay unskinned
        // even with skinAllScreens on.
        Screen inGame = new Screen(Component.empty()) {
            @Override
            public boolean isInGameUi() {
                return true;
            }
        };
        assertEquals("singleplayer", ThemeManager.classify(new SelectWorldScreen(null)));
        assertEquals("multiplayer", ThemeManager.classify(new JoinMultiplayerScreen(null)));
        assertNotNull(ThemeManager.activeThemeForScreen(new PauseScreen(true)));
        assertNull(ThemeManager.activeThemeForScreen(inGame));
        // Turning off the active theme's pause flag stops pause skinning with no invalidate in
        // between, so the check reads the live theme object.
        ThemeManager.activeTheme().screens.pause = false;
        assertNull(ThemeManager.activeThemeForScreen(new PauseScreen(true)));
        UserConfig.getInstance().skinAllScreens = false;
        ThemeManager.invalidate();
    }

    @Test
    void downloadsFailOnBadStatusUndecodableBodyAndNoConnection() throws Exception {
        // A local server on a free port answers every path with a body that is not an image, with
        // status 200 only for /junk.png and 404 elsewhere.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not an image".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/junk.png") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Binding port 0 and closing the socket yields a port number with no listener, for the
        // no-connection case.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            for (String url : List.of(base + "/missing.png", base + "/junk.png", "http://127.0.0.1:" + closedPort + "/bg.png")) {
                // The first resolve returns null; the loop then polls hasFailed every 50 ms for up
                // to 100 tries, about 5 seconds.
                assertNull(TextureResolver.resolve(url));
                for (int i = 0; i < 100 && !TextureResolver.hasFailed(url); i++) {
                    Thread.sleep(50);
                }
                assertTrue(TextureResolver.hasFailed(url), url);
                assertFalse(TextureResolver.isResolved(url));
                // A failed URL stays failed and unresolved until invalidate clears its failure.
                assertNull(TextureResolver.resolve(url));
                TextureResolver.invalidate(url);
                assertFalse(TextureResolver.hasFailed(url));
            }
        } finally {
            server.stop(0);
        }
    }
}

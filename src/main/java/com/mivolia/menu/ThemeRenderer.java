package com.mivolia.menu;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

/**
 * Draws the surfaces of a theme: the background, buttons, sliders and panels. Images come through TextureResolver;
 * while one is missing, pending or failed the theme's palette colours stand in.
 */
public final class ThemeRenderer {
    private ThemeRenderer() {}

    public static void renderBackground(GuiGraphicsExtractor graphics, int width, int height, ThemeConfig theme) {
        renderBackground(graphics, width, height, theme, 1.0f);
    }

    /**
     * The background image (the player's downloaded URL image replaces the theme's), placed by background.fit and
     * zoomed by background.effect while background zoom is on, then the overlay colour; all at {@code alpha}. The
     * palette's deepest panel colour lies beneath, and is all that shows until the image loads.
     */
    public static void renderBackground(GuiGraphicsExtractor graphics, int width, int height, ThemeConfig theme, float alpha) {
        ThemeConfig.Background background = theme.background;
        UserConfig user = UserConfig.getInstance();
        String url = user.effectiveBackgroundUrl();
        TextureResolver.Texture texture = url.isEmpty() ? null : TextureResolver.resolve(url);
        if (texture == null) {
            texture = TextureResolver.resolve(background.image);
        }
        graphics.fill(0, 0, width, height, withAlpha(theme.palette.panelDeep(), alpha));
        if (texture != null) {
            float scale = zoomScale(background.effect, user.backgroundZoom ? System.currentTimeMillis() : 0L);
            int[] rect = fitRect(background.fit, texture.width(), texture.height(), width, height, scale);
            blit(graphics, texture, rect[0], rect[1], rect[2], rect[3], alpha);
        }
        int overlay = ThemeConfig.color(background.overlay, 0);
        if (overlay != 0) {
            graphics.fill(0, 0, width, height, withAlpha(overlay, alpha));
        }
    }

    /**
     * Where a texW x texH image lands on the screen, as {x, y, width, height}: "cover" fills the screen and crops,
     * "contain" fits inside it, "stretch" matches it exactly (an unknown fit is cover); then it is scaled by
     * {@code scale} about the screen centre.
     */
    static int[] fitRect(String fit, int texW, int texH, int screenW, int screenH, float scale) {
        String mode = fit == null ? "cover" : fit.trim().toLowerCase(Locale.ROOT);
        float w = screenW;
        float h = screenH;
        if (!mode.equals("stretch") && texW > 0 && texH > 0) {
            float ratio = mode.equals("contain")
                    ? Math.min(screenW / (float) texW, screenH / (float) texH)
                    : Math.max(screenW / (float) texW, screenH / (float) texH);
            w = texW * ratio;
            h = texH * ratio;
        }
        w *= scale;
        h *= scale;
        return new int[] {Math.round((screenW - w) / 2), Math.round((screenH - h) / 2), Math.round(w), Math.round(h)};
    }

    /**
     * The zoom at {@code timeMs}: a "zoom" effect eases from minScale to maxScale and back once per durationMs, so
     * time 0 gives minScale; any other effect type gives 1.
     */
    static float zoomScale(ThemeConfig.Effect effect, long timeMs) {
        if (effect == null || !"zoom".equalsIgnoreCase(effect.type) || effect.durationMs <= 0) {
            return 1.0f;
        }
        double phase = (timeMs % effect.durationMs) / (double) effect.durationMs;
        return (float) (effect.minScale + (effect.maxScale - effect.minScale) * (1 - Math.cos(2 * Math.PI * phase)) / 2);
    }

    /** A button: the theme's sprite for its state, nine-sliced, else palette fill and border; glow when hovered. */
    public static void drawButton(GuiGraphicsExtractor graphics, ThemeConfig theme, int x, int y, int width, int height,
                                  boolean hovered, boolean active) {
        ThemeConfig.Sprites sprites = theme.buttons.sprites;
        String sprite = !active ? sprites.disabled : hovered ? sprites.hover : sprites.normal;
        TextureResolver.Texture texture = TextureResolver.resolve(sprite == null || sprite.isBlank() ? sprites.normal : sprite);
        ThemeConfig.Palette palette = theme.palette;
        if (texture != null) {
            nineSlice(graphics, texture, theme.buttons.nineSlice, x, y, width, height);
        } else {
            graphics.fill(x, y, x + width, y + height,
                    !active ? palette.buttonDisabled() : hovered ? palette.buttonHover() : palette.buttonNormal());
            graphics.outline(x, y, width, height, palette.panelBorder());
        }
        if (theme.buttons.hoverGlow && hovered && active) {
            graphics.outline(x, y, width, height, 0xCC000000 | (palette.glow() & 0xFFFFFF));
        }
    }

    /** buttons.textColor, else the palette's text colour; the muted text colour when inactive. */
    public static int buttonTextColor(ThemeConfig theme, boolean active) {
        if (!active) return theme.palette.textMuted();
        return ThemeConfig.color(theme.buttons.textColor, theme.palette.text());
    }

    /** A slider: a deep panel track, a button-styled handle at {@code value} (clamped to 0..1), and the label. */
    public static void drawSlider(GuiGraphicsExtractor graphics, ThemeConfig theme, int x, int y, int width, int height,
                                  double value, boolean hovered, boolean active, Component message) {
        graphics.fill(x, y, x + width, y + height, theme.palette.panelDeep());
        graphics.outline(x, y, width, height, theme.palette.panelBorder());
        int handleX = x + (int) (Math.max(0.0, Math.min(1.0, value)) * (width - 8));
        drawButton(graphics, theme, handleX, y, 8, height, hovered, active);
        graphics.centeredText(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2,
                buttonTextColor(theme, active));
    }

    /** A panel: panels.sprite nine-sliced, else fillColor and borderColor, each falling back to the palette. */
    public static void drawPanel(GuiGraphicsExtractor graphics, ThemeConfig theme, int x, int y, int width, int height) {
        ThemeConfig.Panels panels = theme.panels;
        TextureResolver.Texture texture = TextureResolver.resolve(panels.sprite);
        if (texture != null) {
            nineSlice(graphics, texture, panels.nineSlice, x, y, width, height);
            return;
        }
        graphics.fill(x, y, x + width, y + height, ThemeConfig.color(panels.fillColor, theme.palette.panel()));
        graphics.outline(x, y, width, height, ThemeConfig.color(panels.borderColor, theme.palette.panelBorder()));
    }

    /** Draws a whole texture into a rectangle at {@code alpha}. */
    static void blit(GuiGraphicsExtractor graphics, TextureResolver.Texture texture, int x, int y, int width, int height,
                     float alpha) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture.id(), x, y, 0, 0, width, height,
                texture.width(), texture.height(), texture.width(), texture.height(), withAlpha(0xFFFFFFFF, alpha));
    }

    /**
     * Draws a texture into a rectangle with its borders (slice px of the texture on each side, at most half of
     * either) kept unscaled and its edges and centre stretched.
     */
    private static void nineSlice(GuiGraphicsExtractor graphics, TextureResolver.Texture texture,
                                  ThemeConfig.NineSlice slice, int x, int y, int width, int height) {
        int tw = texture.width();
        int th = texture.height();
        int left = Math.min(slice.left, Math.min(tw, width) / 2);
        int right = Math.min(slice.right, Math.min(tw, width) / 2);
        int top = Math.min(slice.top, Math.min(th, height) / 2);
        int bottom = Math.min(slice.bottom, Math.min(th, height) / 2);
        int[] dx = {x, x + left, x + width - right};
        int[] dw = {left, width - left - right, right};
        int[] u = {0, left, tw - right};
        int[] uw = {left, tw - left - right, right};
        int[] dy = {y, y + top, y + height - bottom};
        int[] dh = {top, height - top - bottom, bottom};
        int[] v = {0, top, th - bottom};
        int[] vh = {top, th - top - bottom, bottom};
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                if (dw[col] > 0 && dh[row] > 0 && uw[col] > 0 && vh[row] > 0) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, texture.id(), dx[col], dy[row], u[col], v[row],
                            dw[col], dh[row], uw[col], vh[row], tw, th, 0xFFFFFFFF);
                }
            }
        }
    }

    /** {@code argb} with its alpha multiplied by {@code alpha}. */
    private static int withAlpha(int argb, float alpha) {
        int a = Math.round(((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (argb & 0xFFFFFF);
    }
}

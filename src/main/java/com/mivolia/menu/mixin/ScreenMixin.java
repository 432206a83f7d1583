/*
 * Hooks three stages of a screen's background: the background itself, the panorama and the blur
 * pass. When a theme is active for the screen, the first two draw the themed background at an
 * alpha from skd$backgroundAlpha and cancel vanilla. The blur is skipped only outside a world.
 * Each themed path falls back to vanilla if rendering throws, because the cancel comes after the
 * draw.
 */
package com.mivolia.menu.mixin;

import com.mivolia.menu.ThemeConfig;
import com.mivolia.menu.ThemeManager;
import com.mivolia.menu.ThemeRenderer;
import com.mivolia.menu.UserConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenMixin {

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void skd$renderThemeBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
                                           CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        ThemeConfig theme = ThemeManager.activeThemeForScreen(screen);
        if (theme == null) {
            return;
        }

        try {
            ThemeRenderer.renderBackground(graphics, screen.width, screen.height, theme,
                    skd$backgroundAlpha(screen, theme));
            // Only the background hook extracts deferred subtitles, right after drawing and before
            // cancelling; the panorama hook does not.
            Minecraft.getInstance().gui.extractDeferredSubtitles();
            ci.cancel();
        } catch (Exception e) {
            ThemeManager.logRenderError("ScreenMixin", e);
        }
    }

    /**
     * Returns full opacity except for a screen classified as "pause" while a level is loaded.
     * There a non-negative user pauseAlpha wins over the theme's value, and the result is clamped
     * to 0..1. A user value of -1 with a theme value of 0.6 gives 0.6, and a user value of 1.5
     * gives 1.0.
     */
    private static float skd$backgroundAlpha(Screen screen, ThemeConfig theme) {
        if (Minecraft.getInstance().level == null
                || !"pause".equals(ThemeManager.classify(screen))) {
            return 1.0f;
        }

        float user = UserConfig.getInstance().pauseAlpha;
        float value = user >= 0.0f ? user : theme.background.pauseAlpha;
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    @Inject(method = "extractPanorama", at = @At("HEAD"), cancellable = true)
    private void skd$replacePanorama(GuiGraphicsExtractor graphics, float partialTick, CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        ThemeConfig theme = ThemeManager.activeThemeForScreen(screen);
        if (theme == null) {
            return;
        }

        try {
            ThemeRenderer.renderBackground(graphics, screen.width, screen.height, theme,
                    skd$backgroundAlpha(screen, theme));
            ci.cancel();
        } catch (Exception e) {
            ThemeManager.logRenderError("ScreenMixin.panorama", e);
        }
    }

    @Inject(method = "extractBlurredBackground", at = @At("HEAD"), cancellable = true)
    private void skd$skipBlur(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        // Inside a world the vanilla blur always runs, themed or not.
        if (Minecraft.getInstance().level != null) {
            return;
        }
        if (ThemeManager.activeThemeForScreen(screen) != null) {
            ci.cancel();
        }
    }
}

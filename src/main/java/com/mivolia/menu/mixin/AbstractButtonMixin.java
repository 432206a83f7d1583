/*
 * Swaps the vanilla button look for the active theme whenever the current screen has one. The
 * sprite hook draws the themed frame, and the label hook redraws the message in the theme's text
 * color. Each hook cancels the vanilla step only after its own drawing succeeds. Both look up the
 * theme through the global Minecraft screen rather than the button, and a null theme leaves
 * vanilla rendering untouched.
 */
package com.mivolia.menu.mixin;

import com.mivolia.menu.ThemeConfig;
import com.mivolia.menu.ThemeManager;
import com.mivolia.menu.ThemeRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public class AbstractButtonMixin {

    @Inject(method = "extractDefaultSprite", at = @At("HEAD"), cancellable = true)
    private void skd$renderThemeButton(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        AbstractButton button = (AbstractButton) (Object) this;
        ThemeConfig theme = ThemeManager.activeThemeForScreen(Minecraft.getInstance().screen);
        if (theme == null) {
            return;
        }

        try {
            ThemeRenderer.drawButton(graphics, theme,
                    button.getX(), button.getY(), button.getWidth(), button.getHeight(),
                    button.isHoveredOrFocused(), button.isActive());
            // Cancelling only after drawButton returns means a thrown exception is logged and the
            // vanilla sprite is still drawn.
            ci.cancel();
        } catch (Exception e) {
            ThemeManager.logRenderError("AbstractButtonMixin", e);
        }
    }

    @Inject(method = "extractDefaultLabel", at = @At("HEAD"), cancellable = true)
    private void skd$renderThemeLabel(ActiveTextCollector output, CallbackInfo ci) {
        AbstractButton button = (AbstractButton) (Object) this;
        ThemeConfig theme = ThemeManager.activeThemeForScreen(Minecraft.getInstance().screen);
        if (theme == null) {
            return;
        }

        try {
            int color = ThemeRenderer.buttonTextColor(theme, button.isActive());
            // The message is copied before restyling so the button's stored component keeps its
            // original style.
            Component message = button.getMessage().copy().withStyle(style -> style.withColor(color));
            button.extractScrollingStringOverContents(output, message, 2);
            ci.cancel();
        } catch (Exception e) {
            ThemeManager.logRenderError("AbstractButtonMixin.label", e);
        }
    }
}

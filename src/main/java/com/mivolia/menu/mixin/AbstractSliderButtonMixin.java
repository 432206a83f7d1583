/*
 * Replaces the whole slider widget render with a themed draw when the current screen has an active
 * theme. It passes the slider's bounds, hover and active state, its shadowed position value and
 * its message, so the themed renderer has what it needs once the vanilla method is cancelled.
 */
package com.mivolia.menu.mixin;

import com.mivolia.menu.ThemeConfig;
import com.mivolia.menu.ThemeManager;
import com.mivolia.menu.ThemeRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSliderButton.class)
public class AbstractSliderButtonMixin {

    /**
     * Shadow of the slider's own position field, read directly because AbstractSliderButton keeps
     * it protected.
     */
    @Shadow
    protected double value;

    @Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
    private void skd$renderThemeSlider(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
                                       CallbackInfo ci) {
        AbstractSliderButton slider = (AbstractSliderButton) (Object) this;
        ThemeConfig theme = ThemeManager.activeThemeForScreen(Minecraft.getInstance().screen);
        if (theme == null) {
            return;
        }

        try {
            ThemeRenderer.drawSlider(graphics, theme,
                    slider.getX(), slider.getY(), slider.getWidth(), slider.getHeight(),
                    value, slider.isHoveredOrFocused(), slider.isActive(), slider.getMessage());
            // Reached only if drawSlider returns normally; on an exception the vanilla render
            // proceeds.
            ci.cancel();
        } catch (Exception e) {
            ThemeManager.logRenderError("AbstractSliderButtonMixin", e);
        }
    }
}

/*
 * Intercepts only the blitSprite call inside the edit box's render method, so the rest of that
 * method runs unchanged and only the background sprite is swapped for a themed panel.
 */
package com.mivolia.menu.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mivolia.menu.ThemeConfig;
import com.mivolia.menu.ThemeManager;
import com.mivolia.menu.ThemeRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(EditBox.class)
public class EditBoxMixin {

    // Replaces the vanilla edit box sprite with a themed panel; falls back to the sprite otherwise.
    @Redirect(method = "extractWidgetRenderState", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"))
    private void skd$renderThemeEditBox(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite,
                                        int x, int y, int width, int height) {
        // A redirect cannot skip the call by cancelling, so every path here must draw something:
        // the original blitSprite with the same arguments when there is no theme or when drawPanel
        // throws.
        ThemeConfig theme = ThemeManager.activeThemeForScreen(Minecraft.getInstance().screen);
        if (theme == null) {
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
            return;
        }

        try {
            ThemeRenderer.drawPanel(graphics, theme, x, y, width, height);
        } catch (Exception e) {
            ThemeManager.logRenderError("EditBoxMixin", e);
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
        }
    }
}

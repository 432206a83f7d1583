// Stand-in for Minecraft's AbstractButton (not served): a pressable widget drawn as the vanilla button sprite and label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean isDoubleClick) {
        playButtonClickSound(Minecraft.getInstance().getSoundManager());
        onPress();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractDefaultSprite(graphics);
        extractDefaultLabel(graphics.textCollector(active ? 0xFFFFFFFF : 0xFFA0A0A0));
    }

    protected void extractDefaultSprite(GuiGraphicsExtractor graphics) {
        String sprite = !active ? "widget/button_disabled" : isHoveredOrFocused() ? "widget/button_highlighted" : "widget/button";
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(sprite),
                getX(), getY(), getWidth(), getHeight());
    }

    protected void extractDefaultLabel(ActiveTextCollector output) {
        extractScrollingStringOverContents(output, getMessage(), 2);
    }
}

// Stand-in for Minecraft's AbstractSliderButton (not served): a 0..1 slider set by clicking and dragging.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("widget/slider"),
                getX(), getY(), getWidth(), getHeight());
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(
                isHoveredOrFocused() ? "widget/slider_handle_highlighted" : "widget/slider_handle"),
                getX() + (int) (value * (getWidth() - 8)), getY(), 8, getHeight());
        extractScrollingStringOverContents(graphics.textCollector(active ? 0xFFFFFFFF : 0xFFA0A0A0), getMessage(), 2);
    }

    /**
     * Only clicks and drags set the value here; vanilla also steps it with the left and right
     * arrow keys while the slider is focused.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean isDoubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    private void setValueFromMouse(double mouseX) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, (mouseX - (getX() + 4)) / (getWidth() - 8)));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}

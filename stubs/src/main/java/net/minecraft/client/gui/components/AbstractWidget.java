// Stand-in for Minecraft's AbstractWidget (not served): a rectangle on a screen with a label, hover and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public boolean visible = true;
    public boolean active = true;
    protected boolean isHovered;
    private boolean focused;
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add(message);
    }

    /** Draws the message centred inside the widget, {@code margin} px in from each side. */
    public void extractScrollingStringOverContents(ActiveTextCollector output, Component message, int margin) {
        // Unlike vanilla, which scrolls a label that is too wide and clips it to the widget, this
        // stub only centres it, so a long label spills past both edges: width 100, margin 2 and
        // text 120 give x + 2 + (96 - 120) / 2 = x - 10.
        int textWidth = Minecraft.getInstance().font.width(message);
        output.accept(x + margin + (width - 2 * margin - textWidth) / 2, y + (height - 8) / 2, message);
    }

    public void onClick(MouseButtonEvent event, boolean isDoubleClick) {
    }

    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
            onClick(event, isDoubleClick);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() == 0) {
            onDrag(event, dragX, dragY);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return event.button() == 0;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void playButtonClickSound(SoundManager soundManager) {
        soundManager.play(Identifier.withDefaultNamespace("ui.button.click"));
    }

    public boolean isActive() {
        return visible && active;
    }

    public boolean isHoveredOrFocused() {
        return isHovered || focused;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }
}

// Stand-in for Minecraft's EditBox (not served): a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Unlike vanilla, a smaller limit does not cut the current value; it only caps later setValue
     * calls and typing.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean charTyped(char character) {
        // The stub only appends: it has no cursor, selection or Backspace, and no vanilla filter
        // of disallowed characters.
        if (!isActive() || !isFocused() || value.length() >= maxLength) {
            return false;
        }
        setValue(value + character);
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        String sprite = isFocused() ? "widget/text_field_highlighted" : "widget/text_field";
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(sprite),
                getX(), getY(), getWidth(), getHeight());
        int fits = Math.max(0, (getWidth() - 8) / font.width("_"));
        String shown = value.length() > fits ? value.substring(value.length() - fits) : value;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.text(font, hint, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFF707070);
        } else {
            graphics.text(font, Component.literal(shown), getX() + 4, getY() + (getHeight() - 8) / 2, 0xFFE0E0E0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}

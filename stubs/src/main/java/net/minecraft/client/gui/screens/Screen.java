// Stand-in for Minecraft's Screen (not served): widgets, input routing, and the vanilla background
// (panorama outside a world, blur, menu tint).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Builds the widgets for this size, then lets NeoForge's Init.Post listeners add or change them. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        focused = null;
        init();
        // Only Init.Post is posted; NeoForge also posts ScreenEvent.Init.Pre before init() runs,
        // which listeners here never see.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addListener));
    }

    protected void init() {
    }

    public void resize(int width, int height) {
        init(width, height);
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        addListener(widget);
        return widget;
    }

    private void addListener(GuiEventListener listener) {
        children.add(listener);
        if (listener instanceof Renderable renderable) {
            renderables.add(renderable);
        }
    }

    public List<GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    public boolean isInGameUi() {
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    // ── Input ──────────────────────────────────────────────────────────────────

    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, isDoubleClick)) {
                setFocused(child);
                dragging = event.button() == 0;
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && dragging && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            return focused != null && focused.mouseReleased(event);
        }
        return false;
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    /**
     * Only Escape is handled: unlike vanilla, other keys are not passed to the focused widget and
     * Tab or arrow keys do not move focus, so they return false.
     */
    public boolean keyPressed(int key) {
        if (key == KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    // ── Drawing ────────────────────────────────────────────────────────────────

    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        extractRenderState(graphics, mouseX, mouseY, partialTick);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(this, graphics, mouseX, mouseY, partialTick));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft.level == null) {
            extractPanorama(graphics, partialTick);
        }
        extractBlurredBackground(graphics);
        graphics.fill(0, 0, width, height, 0x66000000);
        minecraft.gui.extractDeferredSubtitles();
    }

    /** The vanilla panorama, drawn flat: sky above a grass horizon. */
    protected void extractPanorama(GuiGraphicsExtractor graphics, float partialTick) {
        graphics.fill(0, 0, width, height * 2 / 3, 0xFF78A7FF);
        graphics.fill(0, height * 2 / 3, width, height, 0xFF5D8C3E);
    }

    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {
        graphics.blurBeneath();
    }
}

/*
 * Lets the user drag the recorded menu buttons to new spots and stores those spots in the user
 * config. Each init builds one DraggableButton per entry of ButtonLayout.builtButtons() and places
 * a Save/Reset/Cancel bar along the bottom. A drag keeps its widget on screen and flags it moved.
 * Save turns only the flagged widgets into screen percentages, saves UserConfig, calls
 * commitButtons on a SkdSettingsScreen parent, then returns to the parent. The background draws
 * the theme plus a scaled title and a hint behind the widgets, or the stock background when no
 * theme resolves.
 */
package com.mivolia.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

/**
 * Drag-and-drop button layout editor. Every recorded menu button is
 * shown as a draggable widget; Save stores moved buttons as percentage
 * positions in UserConfig and returns to the parent screen; Cancel
 * discards everything dragged in this session.
 */
public class ButtonEditScreen extends Screen {
    /**
     * Floor for both sides of every draggable and for the width of the bar buttons, so nothing
     * in the editor collapses below 20 px.
     */
    private static final int MIN_BUTTON_WIDTH = 20;
    /**
     * Horizontal space between the three bar buttons; init subtracts it twice when splitting
     * barWidth into thirds.
     */
    private static final int GAP = 8;

    private final Screen parent;
    private ThemeConfig theme;
    /**
     * Holds the same widgets that init adds to the screen: save and reset walk it, and the next
     * init reads it to carry moved positions over.
     */
    private final List<DraggableButton> draggables = new ArrayList<>();

    /**
     * Bar geometry is recomputed from the current screen size on every init.
     */
    private int barY;
    private int hintY;
    private int barX;
    private int barWidth;

    /**
     * The parent is where save, cancel and close lead; a null parent sends the user to a new
     * TitleScreen instead.
     */
    public ButtonEditScreen(Screen parent) {
        super(Component.translatable("skd_menu.buttons.edit_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Resolved again on each init and may be null, in which case the background and every
        // widget use their fallback drawing.
        this.theme = ThemeManager.activeThemeForScreen(this);

        // Draggables first so the action buttons render above them.
        List<DraggableButton> previous = new ArrayList<>(draggables);
        // The copy in previous has to be taken before this clear, because the carry-over loop
        // below reads the old widgets from it.
        draggables.clear();
        // init runs again on every resize, so the list is rebuilt from the recorded buttons each
        // time instead of being appended to; buttons dragged before the resize keep their place,
        // kept on the new screen, and stay moved for Save.
        for (ButtonLayout.Built built : ButtonLayout.builtButtons()) {
            DraggableButton d = new DraggableButton(built);
            for (DraggableButton old : previous) {
                if (old.moved && old.id.equals(d.id)) {
                    // Clamped against the new screen size: a 100 px wide button at x=500 becomes
                    // x=300 after a resize to 400 px wide.
                    d.setX(ButtonLayout.clampOnScreen(old.getX(), d.getWidth(), this.width));
                    d.setY(ButtonLayout.clampOnScreen(old.getY(), d.getHeight(), this.height));
                    // Re-flagged so that Save still writes a position dragged before the resize.
                    d.moved = true;
                }
            }
            draggables.add(d);
            addRenderableWidget(d);
        }

        // Compact bottom bar.
        int rowHeight = Math.max(18, Math.min(20, this.height / 12));
        // Screen width minus 16, kept between 40 and 380; at width 854 the bar is 380 wide and
        // barX is (854-380)/2 = 237.
        this.barWidth = Math.min(380, Math.max(40, this.width - 16));
        this.barX = Math.max(0, (this.width - this.barWidth) / 2);
        // The bar sits 8 px above the bottom edge; the max with 0 stops it going negative on very
        // short screens.
        this.barY = Math.max(0, this.height - rowHeight - 8);
        this.hintY = Math.max(0, this.barY - rowHeight - 8);

        // With barWidth 380, each of the first two buttons is (380-16)/3 = 121 px wide, and the
        // third gets 380-129*2 = 122 px. The third button takes the rounding remainder, so the row
        // ends exactly at barX + barWidth.
        int buttonWidth = Math.max(MIN_BUTTON_WIDTH, (this.barWidth - GAP * 2) / 3);
        int thirdWidth = Math.max(MIN_BUTTON_WIDTH, this.barWidth - (buttonWidth + GAP) * 2);

        addRenderableWidget(Button.builder(Component.translatable("skd_menu.buttons.save"), b -> save())
                .bounds(this.barX, this.barY, buttonWidth, rowHeight)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.reset"), b -> reset())
                .bounds(this.barX + buttonWidth + GAP, this.barY, buttonWidth, rowHeight)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.cancel"), b -> backToSettings())
                .bounds(this.barX + (buttonWidth + GAP) * 2, this.barY, thirdWidth, rowHeight)
                .build());
    }

    /**
     * Writes only widgets flagged moved, so any override UserConfig already holds for an untouched
     * button stays as it was. For example, x=427 on an 854 px wide screen is stored as 50.0.
     */
    private void save() {
        UserConfig user = UserConfig.getInstance();
        for (DraggableButton d : draggables) {
            if (!d.moved) {
                continue;
            }
            user.setButtonPosition(d.id, ButtonLayout.pixelsToPercent(d.getX(), this.width),
                ButtonLayout.pixelsToPercent(d.getY(), this.height));
        }
        UserConfig.save();
        // Let the settings screen pick up the saved button changes.
        if (parent instanceof SkdSettingsScreen settings) {
            settings.commitButtons();
        }
        backToSettings();
    }

    /**
     * Clears every stored override in UserConfig at once, not at Save time. It then puts each
     * widget back at its default position, clamped to the current screen, and clears moved so that
     * Save skips it.
     */
    private void reset() {
        UserConfig.getInstance().clearButtonOverrides();
        for (DraggableButton d : draggables) {
            d.setX(ButtonLayout.clampOnScreen(d.defaultX, d.getWidth(), this.width));
            d.setY(ButtonLayout.clampOnScreen(d.defaultY, d.getHeight(), this.height));
            d.moved = false;
        }
    }

    private void backToSettings() {
        Minecraft.getInstance().setScreen(this.parent != null ? this.parent : new TitleScreen());
    }

    /**
     * Escape takes the same path as Cancel, so drags that were not saved are dropped.
     */
    @Override
    public void onClose() {
        backToSettings();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (this.theme == null) {
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
            return;
        }
        try {
            ThemeRenderer.renderBackground(graphics, this.width, this.height, this.theme);
            // Title + hint, drawn in the background layer so the draggable
            // widgets stay visually on top.
            int midY = this.height / 2;
            // The pose is moved to the horizontal centre 14 px above the middle and scaled 2.5
            // times, and the title is drawn at the origin. The pop restores the unscaled pose
            // before the hint is drawn 12 px below the middle.
            Matrix3x2fStack pose = graphics.pose();
            pose.pushMatrix();
            pose.translate(this.width / 2.0F, midY - 14.0F);
            pose.scale(2.5F, 2.5F);
            graphics.centeredText(this.font, this.title, 0, 0, this.theme.palette.accentBright());
            pose.popMatrix();
            graphics.centeredText(this.font, Component.translatable("skd_menu.buttons.edit_hint"),
                this.width / 2, midY + 12, this.theme.palette.textDim());
        } catch (Exception e) {
            // A failure while drawing is logged, and the frame goes on without the title.
            ThemeManager.logRenderError("ButtonEditScreen", e);
        }
    }

    /** One draggable menu button, theme-skinned. */
    private class DraggableButton extends AbstractWidget {
        /**
         * The id is the key used to match widgets across inits and to store positions in
         * UserConfig.
         */
        public final String id;
        /**
         * The default position is where reset puts the widget back.
         */
        public final int defaultX;
        public final int defaultY;
        /**
         * Set only when a drag actually changes the position, or when init carries an earlier move
         * over; save and reset depend on it.
         */
        public boolean moved;
        private boolean dragging;
        /**
         * The offset from the widget's top-left corner to the cursor at the moment of the press.
         * Keeping it means the widget does not jump to put its corner under the cursor.
         */
        private double grabOffsetX;
        private double grabOffsetY;

        DraggableButton(ButtonLayout.Built built) {
            // Never 0-size: a zero-size rect can never contain the mouse,
            // making the button impossible to grab.
            super(built.x, built.y, Math.max(MIN_BUTTON_WIDTH, built.width), Math.max(MIN_BUTTON_WIDTH, built.height),
                Component.translatable(UserConfig.vanillaKey(built.id)));
            this.id = built.id;
            this.defaultX = built.defaultX;
            this.defaultY = built.defaultY;
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
            // Only button 0, the primary button, starts a drag, and only when the press falls
            // inside the widget.
            if (event.button() == 0 && this.isMouseOver(event.x(), event.y())) {
                this.dragging = true;
                this.grabOffsetX = event.x() - this.getX();
                this.grabOffsetY = event.y() - this.getY();
                return true;
            }
            return false;
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
            if (!this.dragging) {
                return false;
            }
            // The new corner is the cursor minus the grab offset, kept on screen. With a grab
            // offset of 10 and the cursor at 3, the result is -7, which clamps to 0.
            int newX = ButtonLayout.clampOnScreen((int) Math.round(event.x() - this.grabOffsetX),
                this.getWidth(), ButtonEditScreen.this.width);
            int newY = ButtonLayout.clampOnScreen((int) Math.round(event.y() - this.grabOffsetY),
                this.getHeight(), ButtonEditScreen.this.height);
            // A press with no change in position leaves moved unset, so a plain click never gets
            // saved.
            if (newX != this.getX() || newY != this.getY()) {
                this.setX(newX);
                this.setY(newY);
                this.moved = true;
            }
            return true;
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            if (this.dragging) {
                // Releasing the button ends the drag; it returns true only when this widget was
                // the one being dragged.
                this.dragging = false;
                return true;
            }
            return false;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            try {
                if (ButtonEditScreen.this.theme == null) {
                    graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), 0xFF26221A);
                    graphics.outline(this.getX(), this.getY(), this.getWidth(), this.getHeight(),
                        this.dragging ? 0xCC2DD4BF : 0xFFA87B2E);
                    graphics.centeredText(Minecraft.getInstance().font, this.getMessage(),
                        this.getX() + this.getWidth() / 2, this.getY() + (this.getHeight() - 8) / 2, 0xFFF2EAD7);
                    return;
                }
                ThemeRenderer.drawButton(graphics, ButtonEditScreen.this.theme, this.getX(), this.getY(),
                    this.getWidth(), this.getHeight(), this.isHoveredOrFocused(), true);
                graphics.centeredText(Minecraft.getInstance().font, this.getMessage(),
                    this.getX() + this.getWidth() / 2, this.getY() + (this.getHeight() - 8) / 2,
                    ThemeRenderer.buttonTextColor(ButtonEditScreen.this.theme, true));
                if (this.dragging) {
                    // Keeps the RGB bits of the theme's glow and sets its alpha byte to 0xCC,
                    // giving the outline that marks the widget being dragged.
                    int glow = 0xCC000000 | (ButtonEditScreen.this.theme.palette.glow() & 0xFFFFFF);
                    graphics.outline(this.getX(), this.getY(), this.getWidth(), this.getHeight(), glow);
                }
            } catch (Exception e) {
                ThemeManager.logRenderError("ButtonEditScreen.widget", e);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}

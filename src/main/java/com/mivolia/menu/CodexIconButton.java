/*
 * A square widget that draws a themed button frame with a 12-by-12-cell icon inside and a moving
 * arrow beside it. When clicked, it opens WEB_URL through the game's link confirmation screen,
 * with owner passed to confirmLinkNow as the screen to return to. Each frame it draws the frame,
 * then the icon, then an outline on hover, then the arrow. arrowOnLeft picks the side the arrow is
 * on and mirrors its columns. An exception while rendering or clicking is logged and not rethrown.
 */
package com.mivolia.menu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Web button: a pixel-art icon in a theme-skinned border, with an animated
 * arrow pointing at the button. Click opens the website in the browser
 * (vanilla confirm dialog).
 */
public class CodexIconButton extends AbstractWidget {
    public static final String WEB_URL = "https://codex.example/";

    // 12x12 pixel art. 1 = accent outline, 2 = button-hover fill,
    // 3 = glow center, 4 = text-colored frame, 0 = transparent.
    private static final int[][] ICON = {
        {0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0},
        {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1},
        {1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1},
        {1, 2, 1, 4, 4, 4, 4, 4, 4, 1, 2, 1},
        {1, 2, 1, 4, 3, 3, 3, 3, 4, 1, 2, 1},
        {1, 2, 1, 4, 3, 3, 3, 3, 4, 1, 2, 1},
        {1, 2, 1, 4, 4, 4, 4, 4, 4, 1, 2, 1},
        {1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1},
        {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1},
        {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1},
        {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
    };
    // 7x5 arrow, as drawn when on the right side, with a dark drop shadow.
    private static final int[][] ARROW = {
        {0, 0, 1, 0, 0, 0, 0},
        {0, 1, 1, 1, 1, 1, 1},
        {1, 1, 1, 1, 1, 1, 1},
        {0, 1, 1, 1, 1, 1, 1},
        {0, 0, 1, 0, 0, 0, 0}
    };

    /**
     * Seven arrow columns at the scale of 2 used in drawArrow; the left-side placement subtracts
     * this value, so it must match that scale.
     */
    public static final int ARROW_WIDTH = 7 * 2;

    private final ThemeConfig theme;
    private final Screen owner;
    private final boolean arrowOnLeft;

    /**
     * Size is used for both width and height.
     */
    public CodexIconButton(int x, int y, int size, ThemeConfig theme, Screen owner, boolean arrowOnLeft) {
        super(x, y, size, size, Component.translatable("skd_menu.web.open"));
        this.theme = theme;
        this.owner = owner;
        this.arrowOnLeft = arrowOnLeft;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean isDoubleClick) {
        // The sound plays before the dialog opens, so it is heard even when opening the dialog
        // throws.
        this.playButtonClickSound(Minecraft.getInstance().getSoundManager());
        try {
            ConfirmLinkScreen.confirmLinkNow(this.owner, WEB_URL);
        } catch (Exception e) {
            ThemeManager.logRenderError("CodexIconButton.click", e);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        try {
            // Hover is true for keyboard focus as well as for the mouse pointer.
            boolean hover = this.isHoveredOrFocused();
            ThemeRenderer.drawButton(graphics, this.theme, this.getX(), this.getY(), this.getWidth(), this.getHeight(), hover, true);
            this.drawIcon(graphics, hover);
            if (hover) {
                // Hover glow ring in the theme's glow color.
                int glow = 0xCC000000 | (this.theme.palette.glow() & 0xFFFFFF);
                graphics.outline(this.getX(), this.getY(), this.getWidth(), this.getHeight(), glow);
            }

            this.drawArrow(graphics);
        } catch (Exception e) {
            ThemeManager.logRenderError("CodexIconButton.render", e);
        }
    }

    private void drawIcon(GuiGraphicsExtractor graphics, boolean hover) {
        // Cell size is the shorter side minus 4, divided by 12, and at least 1. At size 20 the
        // cell is 1, giving a 12 px icon offset by 4; at size 40 the cell is 3, giving a 36 px
        // icon offset by 2.
        int cell = Math.max(1, (Math.min(this.getWidth(), this.getHeight()) - 4) / 12);
        int ox = this.getX() + (this.getWidth() - 12 * cell) / 2;
        int oy = this.getY() + (this.getHeight() - 12 * cell) / 2;
        // Indexed by the ICON codes. Entry 0 is never read, because code 0 is skipped. Entries 2
        // to 4 are made fully opaque, and the accent colours are used as they are.
        int[] colors = {
            0,
            hover ? this.theme.palette.accentBright() : this.theme.palette.accent(),
            this.theme.palette.buttonHover() | 0xFF000000,
            this.theme.palette.glow() | 0xFF000000,
            this.theme.palette.text() | 0xFF000000
        };
        for (int r = 0; r < 12; r++) {
            for (int c = 0; c < 12; c++) {
                int code = ICON[r][c];
                if (code == 0) {
                    continue;
                }
                graphics.fill(ox + c * cell, oy + r * cell, ox + (c + 1) * cell, oy + (r + 1) * cell, colors[code]);
            }
        }
    }

    private void drawArrow(GuiGraphicsExtractor graphics) {
        // Hop horizontally (3px amplitude) so the arrow keeps pointing at
        // the button in the same row.
        int scale = 2;
        // The sine of the time in ms divided by 220, times 3 and rounded, gives a shift of -3 to 3
        // px that repeats about every 1382 ms.
        int hop = (int) Math.round(Math.sin(System.currentTimeMillis() / 220.0) * scale * 1.5);
        // On the left, the arrow's right edge sits 6 px before the button; on the right, its left
        // edge sits 6 px after it. In both cases a positive hop moves the arrow away from the
        // button.
        int arrowX = this.arrowOnLeft
            ? this.getX() - 6 - ARROW_WIDTH - hop
            : this.getX() + this.getWidth() + 6 + hop;
        // The arrow is 5 rows of 2 px, 10 px in all, so a button 20 px tall places it 5 px down.
        int arrowY = this.getY() + (this.getHeight() - 5 * scale) / 2;
        int shadow = 0xFF000000;
        int arrow = this.theme.palette.accentBright() | 0xFF000000;
        // The first pass draws the black shadow 1 px down and to the right, and the second pass
        // draws the arrow over it without an offset.
        for (int pass = 0; pass < 2; pass++) {
            int offset = pass == 0 ? 1 : 0;
            int color = pass == 0 ? shadow : arrow;
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 7; c++) {
                    int col = this.arrowOnLeft ? 6 - c : c; // mirror for left-side arrows
                    if (ARROW[r][col] != 1) {
                        continue;
                    }
                    graphics.fill(arrowX + c * scale + offset, arrowY + r * scale + offset,
                        arrowX + (c + 1) * scale + offset, arrowY + (r + 1) * scale + offset, color);
                }
            }
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration uses the widget's message, as a standard button would.
        this.defaultButtonNarrationText(output);
    }
}

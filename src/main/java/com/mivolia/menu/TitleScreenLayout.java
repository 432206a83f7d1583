package com.mivolia.menu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Title screen, client-side only: hides and moves the vanilla buttons as UserConfig says, records them in
 * ButtonLayout for the button editor, adds the button that opens SkdSettingsScreen, and draws the theme's
 * corner logos.
 */
@EventBusSubscriber(modid = "skd_menu", value = Dist.CLIENT)
public final class TitleScreenLayout {
    private static final int MARGIN = 4;

    private TitleScreenLayout() {
    }

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof TitleScreen screen)) {
            return;
        }
        // Rebuilt on every init, so the editor lists the buttons where this size of screen puts them.
        ButtonLayout.clear();
        UserConfig user = UserConfig.getInstance();
        for (GuiEventListener listener : event.getListenersList()) {
            String id = listener instanceof AbstractWidget widget ? buttonId(widget) : null;
            if (id != null) {
                place((AbstractWidget) listener, id, user, screen.width, screen.height);
            }
        }
        event.addListener(Button.builder(Component.translatable("skd_menu.title.settings"),
                        b -> Minecraft.getInstance().setScreen(new SkdSettingsScreen(screen)))
                .bounds(MARGIN, screen.height - 20 - MARGIN, 100, 20).build());
    }

    /** Applies the player's hide and move to one vanilla button and records it with its default position. */
    private static void place(AbstractWidget widget, String id, UserConfig user, int width, int height) {
        int defaultX = widget.getX();
        int defaultY = widget.getY();
        UserConfig.ButtonOverride override = user.buttons.get(id);
        boolean moved = override != null && override.x != null && override.y != null;
        if (moved) {
            widget.setX(ButtonLayout.clampOnScreen(ButtonLayout.percentToPixels(override.x, width), widget.getWidth(), width));
            widget.setY(ButtonLayout.clampOnScreen(ButtonLayout.percentToPixels(override.y, height), widget.getHeight(), height));
        }
        widget.visible = !user.isButtonHidden(id);
        ButtonLayout.record(new ButtonLayout.Built(id, widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(),
                defaultX, defaultY, moved));
    }

    /** The known button id whose vanilla label the widget shows, or null. */
    private static String buttonId(AbstractWidget widget) {
        String label = widget.getMessage().getString();
        for (String id : UserConfig.knownButtonIds()) {
            if (Component.translatable(UserConfig.vanillaKey(id)).getString().equals(label)) {
                return id;
            }
        }
        return null;
    }

    @SubscribeEvent
    static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof TitleScreen screen)) {
            return;
        }
        ThemeConfig theme = ThemeManager.activeThemeForScreen(screen);
        if (theme == null) {
            return;
        }
        try {
            drawLogo(event.getGuiGraphics(), theme.logos.topLeft, MARGIN, false);
            drawLogo(event.getGuiGraphics(), theme.logos.topRight, screen.width - MARGIN, true);
        } catch (Exception e) {
            ThemeManager.logRenderError("TitleScreenLayout.logos", e);
        }
    }

    /** Draws a logo at its height, keeping its aspect, with its left (or, when {@code right}, right) edge at {@code edgeX}. */
    private static void drawLogo(GuiGraphicsExtractor graphics, MenuConfig.Logo logo, int edgeX, boolean right) {
        TextureResolver.Texture texture = TextureResolver.resolve(logo.image);
        if (texture == null) {
            return;
        }
        int width = Math.round(texture.width() * logo.height / (float) texture.height());
        ThemeRenderer.blit(graphics, texture, right ? edgeX - width : edgeX, MARGIN, width, logo.height, 1.0f);
    }
}

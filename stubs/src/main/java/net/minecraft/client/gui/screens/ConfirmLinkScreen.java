// Stand-in for Minecraft's ConfirmLinkScreen (not served): asks before opening a web link; Yes prints the URL it would open.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen lastScreen;
    private final String url;

    private ConfirmLinkScreen(Screen lastScreen, String url) {
        super(Component.translatable("chat.link.confirmTrusted"));
        this.lastScreen = lastScreen;
        this.url = url;
    }

    public static void confirmLinkNow(Screen lastScreen, String url) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(lastScreen, url));
    }

    @Override
    protected void init() {
        // Vanilla also shows a Copy to Clipboard button; this stub has only Yes and No.
        addRenderableWidget(Button.builder(Component.translatable("gui.yes"), b -> {
            // No browser here: the URL that the game would open is printed instead.
            System.out.println("open-url " + url);
            minecraft.setScreen(lastScreen);
        }).bounds(width / 2 - 155, height / 2 + 20, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.no"), b -> minecraft.setScreen(lastScreen))
                .bounds(width / 2 + 5, height / 2 + 20, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, height / 2 - 30, 0xFFFFFFFF);
        graphics.centeredText(font, Component.literal(url), width / 2, height / 2 - 10, 0xFFA0A0A0);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}

// Stand-in for Minecraft's TitleScreen (not served): the main menu with the vanilla buttons in their vanilla places.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    protected void init() {
        int left = width / 2 - 100;
        int top = height / 4 + 48;
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"),
                b -> minecraft.setScreen(new SelectWorldScreen(this))).bounds(left, top, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.multiplayer"),
                b -> minecraft.setScreen(new JoinMultiplayerScreen(this))).bounds(left, top + 24, 200, 20).build());
        // Realms needs Mojang's sign-in service, which the stand-in does not have.
        Button realms = Button.builder(Component.translatable("menu.online"), b -> { })
                .bounds(left + 102, top + 48, 98, 20).build();
        realms.active = false;
        addRenderableWidget(realms);
        addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods"),
                b -> minecraft.setScreen(new ModListScreen(this))).bounds(left, top + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(left, top + 84, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.quit"),
                b -> minecraft.stop()).bounds(left + 102, top + 84, 98, 20).build());
    }

    /** The title screen draws the panorama itself, beneath its widgets, with no blur or menu tint. */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the panorama is drawn before the widgets; the game's title screen also draws the
        // logo and splash text here.
        extractPanorama(graphics, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}

// Stand-in for Minecraft's PauseScreen (not served): the game menu opened by Escape in a world.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * showPauseMenu is ignored: the stub always builds the buttons, while vanilla with false
     * builds none.
     */
    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
    }

    @Override
    protected void init() {
        int left = width / 2 - 102;
        int top = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"),
                b -> minecraft.setScreen(null)).bounds(left, top + 24, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(left, top + 48, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.disconnect"), b -> {
            minecraft.level = null;
            minecraft.setScreen(new TitleScreen());
        }).bounds(left, top + 72, 204, 20).build());
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }
}

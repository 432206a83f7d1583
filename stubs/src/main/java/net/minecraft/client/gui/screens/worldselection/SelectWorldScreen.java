// Stand-in for Minecraft's SelectWorldScreen (not served): the world list, with its search box and Back.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        EditBox search = new EditBox(font, width / 2 - 100, 22, 200, 20, Component.translatable("selectWorld.search"));
        // No responder, so typing filters nothing; vanilla filters the world list with it.
        search.setHint(Component.translatable("selectWorld.search"));
        addRenderableWidget(search);
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}

// Stand-in for Minecraft's OptionsScreen (not served): one slider (music volume) and Done.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // Vanilla puts FOV and sub-screen buttons here and music volume inside Music & Sounds; the
        // stub has this one slider.
        addRenderableWidget(new AbstractSliderButton(width / 2 - 155, height / 6 + 42, 310, 20,
                Component.empty(), options.musicVolume) {
            {
                updateMessage();
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.translatable("options.music", Math.round(value * 100)));
            }

            @Override
            protected void applyValue() {
                options.musicVolume = value;
            }
        });
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height / 6 + 168, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}

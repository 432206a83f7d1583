// Stand-in for NeoForge's ModListScreen (not served): one row a loaded mod, with a Config button where the mod
// registered an IConfigScreenFactory.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

public class ModListScreen extends Screen {
    private final Screen parent;

    public ModListScreen(Screen parent) {
        super(Component.translatable("fml.menu.mods.title"));
        this.parent = parent;
    }

    /**
     * Rows are fixed, one per mod, with no scrolling or selection, unlike NeoForge's screen, which
     * scrolls its mod list and offers Config for the selected mod.
     */
    @Override
    protected void init() {
        int y = 40;
        for (ModContainer mod : ModLoader.mods()) {
            Button config = Button.builder(Component.translatable("fml.menu.mods.config"), b -> mod
                    .getCustomExtension(IConfigScreenFactory.class)
                    .ifPresent(factory -> minecraft.setScreen(factory.createScreen(mod, this))))
                    .bounds(width / 2 + 50, y, 100, 20).build();
            config.active = mod.getCustomExtension(IConfigScreenFactory.class).isPresent();
            addRenderableWidget(config);
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 26, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = 46;
        for (ModContainer mod : ModLoader.mods()) {
            graphics.text(font, Component.literal(mod.getModId()), width / 2 - 150, y, 0xFFFFFFFF);
            y += 24;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}

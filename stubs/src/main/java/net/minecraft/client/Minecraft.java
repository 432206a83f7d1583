// Stand-in for Minecraft's client (not served): a headless client holding the open screen, the joined world and the
// GUI size (854x480 by default), that draws a frame into an image when asked.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public Screen screen;
    public ClientLevel level;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private int guiWidth = 854;
    private int guiHeight = 480;
    private boolean running = true;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens a screen at the current GUI size; no screen outside a world means the title screen. */
    public void setScreen(Screen screen) {
        if (screen == null && level == null) {
            screen = new TitleScreen();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(guiWidth, guiHeight);
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) {
            screen.resize(width, height);
        }
    }

    /** One frame: the world (a flat view) when one is joined, then the open screen. */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        if (level != null) {
            graphics.fill(0, 0, guiWidth, guiHeight / 2, 0xFF9EC3FF);
            graphics.fill(0, guiHeight / 2, guiWidth, guiHeight, 0xFF7A5A3A);
        }
        if (screen != null) {
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, 0f);
        }
        return graphics;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}

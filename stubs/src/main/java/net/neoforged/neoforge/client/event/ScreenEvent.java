// Stand-in for NeoForge's ScreenEvent (not served): posted on NeoForge.EVENT_BUS after a screen builds its widgets
// and after it draws.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    /**
     * The mouse position and partial tick passed to Render.Post are dropped here and have no
     * getters, unlike NeoForge, whose Render events expose them.
     */
    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) {
            super(screen);
            this.listeners = listeners;
            this.add = add;
        }

        /** The screen's widgets, as a copy. */
        public List<GuiEventListener> getListenersList() {
            return List.copyOf(listeners);
        }

        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) {
                super(screen, listeners, add);
            }
        }
    }

    public static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor graphics;

        protected Render(Screen screen, GuiGraphicsExtractor graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return graphics;
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                super(screen, graphics);
            }
        }
    }
}

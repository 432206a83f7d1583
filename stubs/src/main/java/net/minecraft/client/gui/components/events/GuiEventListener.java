// Stand-in for Minecraft's GuiEventListener (not served): what takes mouse and keyboard input on a screen.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        return false;
    }

    default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    default boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    default boolean charTyped(char character) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}

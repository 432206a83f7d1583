// Stand-in for Minecraft's NarrationElementOutput (not served): where a widget hands its narration.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}

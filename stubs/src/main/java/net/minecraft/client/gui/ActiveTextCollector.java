// Stand-in for Minecraft's ActiveTextCollector (not served): takes the labels a widget emits, in its default colour.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public interface ActiveTextCollector {
    void accept(int x, int y, Component text);
}

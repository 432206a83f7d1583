// Stand-in for Minecraft's in-game Gui (not served): the headless client plays no sound, so it has no subtitles to draw.
package net.minecraft.client.gui;

public class Gui {
    public void extractDeferredSubtitles() {
    }
}

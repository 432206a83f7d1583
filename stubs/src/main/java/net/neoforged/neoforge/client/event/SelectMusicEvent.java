// Stand-in for NeoForge's SelectMusicEvent (not served): asks listeners which music the situation should play.
package net.neoforged.neoforge.client.event;

import net.minecraft.sounds.Music;
import net.neoforged.bus.api.Event;

public class SelectMusicEvent extends Event {
    private final Music originalMusic;
    private Music music;

    public SelectMusicEvent(Music music) {
        this.originalMusic = music;
        this.music = music;
    }

    public Music getOriginalMusic() {
        return originalMusic;
    }

    public Music getMusic() {
        return music;
    }

    public void overrideMusic(Music newMusic) {
        this.music = newMusic;
    }
}

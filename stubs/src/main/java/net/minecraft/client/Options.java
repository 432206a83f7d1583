// Stand-in for Minecraft's Options (not served): the music volume, the one option the options screen offers.
package net.minecraft.client;

import net.minecraft.sounds.SoundSource;

public class Options {
    public double musicVolume = 1.0;

    public float getFinalSoundSourceVolume(SoundSource source) {
        return source == SoundSource.MUSIC ? (float) musicVolume : 1.0f;
    }
}

// Stand-in for Minecraft's SoundSource (not served): the volume categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    MUSIC
}

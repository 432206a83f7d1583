// Stand-in for Minecraft's SoundManager (not served): knows the vanilla sound ids; the headless client has no audio device.
package net.minecraft.client.sounds;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundManager {
    private static final Set<String> VANILLA = Set.of("minecraft:music.menu", "minecraft:music.game",
            "minecraft:music.creative", "minecraft:ui.button.click");

    /** The sound registered under {@code id}, or null when no sounds.json defines it. */
    public SoundEvent getSoundEvent(Identifier id) {
        return VANILLA.contains(id.toString()) ? new SoundEvent(id, Optional.empty()) : null;
    }

    /** Nothing to play through: there is no audio device. */
    public void play(Identifier sound) {
    }
}

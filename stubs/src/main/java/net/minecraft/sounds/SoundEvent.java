// Stand-in for Minecraft's SoundEvent (not served): a sound id with an optional fixed range.
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
}

package com.mivolia.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SelectMusicEvent;

/**
 * Theme background music, client-side only:
 *
 *   1. GLOBAL TOGGLE — `menuMusic` in the user config. While off, nothing
 *      is overridden; vanilla music untouched.
 *   2. THEME GATE — only themes with a music section (and only on the
 *      listed screen classes) play anything at all.
 *   3. PICK LIST — `tracks` is a list of sound IDs; one track is picked at
 *      random when menu music first starts and kept until a world is
 *      entered or no screen is open.
 *
 * Outside the menu, music is untouched.
 */
@EventBusSubscriber(modid = "skd_menu", value = Dist.CLIENT)
public final class MenuMusic {
    private static final Random RANDOM = new Random();
    /**
     * The current track stays across menu screens and theme changes until pick() clears it on
     * entering a world or with no screen open.
     */
    private static Identifier chosen;
    /**
     * warned and logged are one-shot flags for the whole session.
     */
    private static boolean warned;
    private static boolean logged;

    private MenuMusic() {
    }

    @SubscribeEvent
    static void onSelectMusic(SelectMusicEvent event) {
        try {
            Music music = pick();
            if (music != null) {
                event.overrideMusic(music);
            }
        } catch (Exception e) {
            if (!warned) {
                warned = true;
                // Warn only once.
                SkdMenu.LOGGER.warn("Theme music failed, keeping vanilla music", e);
            }
        }
    }

    private static Music pick() {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        if (screen == null || mc.level != null) {
            // In-world music is vanilla territory; forget the pick so each
            // menu visit re-rolls the list.
            chosen = null;
            return null;
        }
        if (!UserConfig.getInstance().menuMusic) {
            return null;
        }
        ThemeConfig theme = ThemeManager.activeThemeForScreen(screen);
        if (theme == null || theme.music == null || theme.music.tracks.isEmpty()) {
            return null;
        }
        // The theme's screens list is matched against the classified screen, not its class name.
        if (!theme.music.screens.contains(ThemeManager.classify(screen))) {
            return null;
        }
        if (chosen == null) {
            List<Identifier> tracks = new ArrayList<>();
            for (String track : theme.music.tracks) {
                // Ids that fail to parse are skipped. If none parse there is no music, and chosen
                // stays null so every later event tries again.
                Identifier id = Identifier.tryParse(track);
                if (id != null) {
                    tracks.add(id);
                }
            }
            if (tracks.isEmpty()) {
                return null;
            }
            chosen = tracks.get(RANDOM.nextInt(tracks.size()));
        }
        // Logged only for the first pick of the session, not for later re-rolls.
        if (!logged) {
            logged = true;
            // One-time report of the chosen track, whether its sound event
            // exists and the music volume.
            SkdMenu.LOGGER.info("Menu music selected: {} on {} (exists={}, musicVolume={})",
                chosen,
                screen.getClass().getSimpleName(),
                mc.getSoundManager().getSoundEvent(chosen) != null,
                mc.options.getFinalSoundSourceVolume(SoundSource.MUSIC));
        }
        // A new event is built from the id on each call. The Music arguments are the minimum and
        // maximum delay in ticks before the next play (20 and 60).
        SoundEvent sound = new SoundEvent(chosen, Optional.empty());
        // replaceCurrentMusic=true: replace whatever is playing.
        return new Music(Holder.direct(sound), 20, 60, true);
    }
}

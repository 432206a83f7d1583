// Stand-in for Minecraft's client entry point (not served): loads the mods as NeoForge does, opens the title screen,
// then takes one command a line on standard input and answers each on standard output. The working directory is the
// game directory. Commands: screen | click X Y | drag X1 Y1 X2 Y2 | type TEXT | key escape | shot FILE.png |
// world join|leave | music | wait MS | size W H | quit
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private static final Minecraft MC = Minecraft.getInstance();
    private static int mouseX;
    private static int mouseY;

    private Main() {
    }

    /**
     * Launch arguments are ignored here, unlike the game's Main, which parses options such as the
     * game directory and user; commands arrive on standard input instead.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        ModLoader.loadMods();
        MC.setScreen(new TitleScreen());
        System.out.println("ready " + MC.screen.getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (MC.isRunning() && (line = in.readLine()) != null) {
            if (!line.isBlank()) {
                String answer;
                try {
                    answer = run(line.strip().split("\\s+", 2));
                } catch (RuntimeException e) {
                    answer = "error " + e;
                }
                System.out.println(answer);
                // A frame is drawn only after each command or during wait, whereas the game
                // renders continuously.
                MC.renderFrame(mouseX, mouseY);
            }
        }
        System.exit(0);
    }

    private static String run(String[] command) throws Exception {
        String rest = command.length > 1 ? command[1] : "";
        int[] n = rest.matches("[-\\d\\s]+") ? java.util.Arrays.stream(rest.split("\\s+")).mapToInt(Integer::parseInt).toArray() : new int[0];
        switch (command[0]) {
            case "screen" -> {
                return describe(MC.renderFrame(mouseX, mouseY));
            }
            case "click" -> {
                move(n[0], n[1]);
                MouseButtonEvent event = new MouseButtonEvent(n[0], n[1], 0);
                Screen screen = MC.screen;
                boolean taken = screen != null && screen.mouseClicked(event, false);
                if (screen != null) {
                    screen.mouseReleased(event);
                }
                return (taken ? "ok click" : "ok click on nothing") + " -> " + screenName();
            }
            case "drag" -> {
                Screen screen = MC.screen;
                move(n[0], n[1]);
                screen.mouseClicked(new MouseButtonEvent(n[0], n[1], 0), false);
                move(n[2], n[3]);
                screen.mouseDragged(new MouseButtonEvent(n[2], n[3], 0), n[2] - n[0], n[3] - n[1]);
                screen.mouseReleased(new MouseButtonEvent(n[2], n[3], 0));
                return "ok drag -> " + screenName();
            }
            case "type" -> {
                int typed = 0;
                for (char c : rest.toCharArray()) {
                    typed += MC.screen != null && MC.screen.charTyped(c) ? 1 : 0;
                }
                return "ok typed " + typed + " of " + rest.length();
            }
            case "key" -> {
                if (!rest.equals("escape")) {
                    return "error only 'key escape' is known";
                }
                if (MC.screen == null) {
                    MC.setScreen(new PauseScreen(true));
                } else {
                    MC.screen.keyPressed(Screen.KEY_ESCAPE);
                }
                return "ok key escape -> " + screenName();
            }
            case "shot" -> {
                ImageIO.write(MC.renderFrame(mouseX, mouseY).image(), "png", new File(rest));
                return "ok shot " + rest;
            }
            case "world" -> {
                // Joining only sets a bare level object; no server connection or world loading
                // happens here, unlike the game.
                MC.level = rest.equals("join") ? new ClientLevel() : null;
                MC.setScreen(MC.level == null ? new TitleScreen() : null);
                return "ok world " + rest + " -> " + screenName();
            }
            case "music" -> {
                Music vanilla = new Music(Holder.direct(new SoundEvent(Identifier.withDefaultNamespace(
                        MC.level == null ? "music.menu" : "music.game"), java.util.Optional.empty())), 20, 600, false);
                Music chosen = NeoForge.EVENT_BUS.post(new SelectMusicEvent(vanilla)).getMusic();
                return "music " + (chosen == vanilla ? "vanilla" : chosen == null ? "none" : chosen.event().value().location());
            }
            case "wait" -> {
                long end = System.currentTimeMillis() + n[0];
                while (System.currentTimeMillis() < end) {
                    MC.renderFrame(mouseX, mouseY);
                    Thread.sleep(20);
                }
                return "ok wait " + n[0];
            }
            case "size" -> {
                MC.resize(n[0], n[1]);
                return "ok size " + n[0] + " " + n[1];
            }
            case "quit" -> {
                MC.stop();
                return "bye";
            }
            default -> {
                return "error unknown command: " + command[0];
            }
        }
    }

    private static void move(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    private static String screenName() {
        return MC.screen == null ? "none" : MC.screen.getClass().getName();
    }

    /** The screen's class, its widgets (label, x, y, w, h, visible, active) and the texts drawn this frame. */
    private static String describe(GuiGraphicsExtractor frame) {
        StringBuilder out = new StringBuilder("screen " + screenName());
        if (MC.screen != null) {
            for (GuiEventListener child : MC.screen.children()) {
                if (child instanceof AbstractWidget w) {
                    out.append(String.format("%n  widget \"%s\" %d %d %d %d %s %s", w.getMessage().getString(),
                            w.getX(), w.getY(), w.getWidth(), w.getHeight(),
                            w.visible ? "visible" : "hidden", w.active ? "active" : "inactive"));
                }
            }
        }
        for (String text : frame.texts()) {
            out.append(String.format("%n  text %s", text));
        }
        return out.toString();
    }
}

package com.mivolia.menu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Runs the stand-in game from stubs/ with this build of the mod, as a player does: its own game directory, the
 * java agent that applies the mixins, one command a line on standard input. Positions are those of an 854x480 GUI.
 */
final class Game {
    static final String TITLE_SETTINGS = "click 54 466";
    static final String TITLE_SINGLEPLAYER = "click 427 178";
    static final String SETTINGS_THEME = "click 427 75";
    static final String SETTINGS_URL_BOX = "click 300 114";
    static final String SETTINGS_APPLY = "click 338 142";
    static final String SETTINGS_RESET_URL = "click 516 142";
    static final String SETTINGS_SKIN_ALL = "click 427 185";
    static final String SETTINGS_ZOOM = "click 338 211";
    static final String SETTINGS_MUSIC = "click 516 211";
    static final String SETTINGS_EDIT = "click 338 384";
    static final String SETTINGS_DONE = "click 338 418";
    static final String SETTINGS_CANCEL = "click 516 418";
    static final String EDITOR_SAVE = "click 297 462";
    static final String EDITOR_RESET = "click 426 462";

    final Path dir;
    String out;
    String log;

    Game(Path dir) {
        this.dir = dir;
    }

    Game file(String path, String content) throws IOException {
        Path file = dir.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        return this;
    }

    /** Writes a PNG of {@code width} columns, each pixel row of the given RGB colours repeated downwards. */
    Game image(String path, int height, int... columns) throws IOException {
        BufferedImage image = new BufferedImage(columns.length, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < columns.length; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, columns[x]);
            }
        }
        Files.createDirectories(dir.resolve(path).getParent());
        ImageIO.write(image, "png", dir.resolve(path).toFile());
        return this;
    }

    /** A 4x4 PNG of one colour, as a web server would send it. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new java.awt.Color(rgb));
        graphics.fillRect(0, 0, 4, 4);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** Starts the game, gives it the commands and then quit, and keeps its answers and its log. */
    Game run(String... commands) throws Exception {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("game.agent"), "-cp", System.getProperty("game.classpath"),
                "net.minecraft.client.main.Main")
                .directory(dir.toFile())
                .redirectError(dir.resolve("log.txt").toFile())
                .start();
        try (OutputStream in = game.getOutputStream()) {
            in.write((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(60, TimeUnit.SECONDS), "the game did not quit");
        log = Files.readString(dir.resolve("log.txt"));
        return this;
    }

    /** The RGB (no alpha) at x, y of a screenshot taken with "shot NAME". */
    int pixel(String shot, int x, int y) throws IOException {
        return ImageIO.read(dir.resolve(shot).toFile()).getRGB(x, y) & 0xFFFFFF;
    }

    String read(String path) throws IOException {
        return Files.readString(dir.resolve(path));
    }
}

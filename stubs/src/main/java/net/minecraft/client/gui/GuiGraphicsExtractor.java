// Stand-in for Minecraft's GuiGraphicsExtractor (not served): paints the GUI into an image instead of a GPU frame.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final BufferedImage image;
    private final Graphics2D canvas;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** Every text drawn this frame, as "x y text", for the stand-in's screen listing. */
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.canvas = image.createGraphics();
        canvas.setColor(Color.BLACK);
        canvas.fillRect(0, 0, width, height);
        canvas.setFont(AWT_FONT);
    }

    public BufferedImage image() {
        return image;
    }

    public List<String> texts() {
        return texts;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Applies the current pose to the canvas before a draw. */
    private Graphics2D canvas(float alpha) {
        Matrix3x2f m = pose;
        canvas.setTransform(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
        return canvas;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = canvas(1f);
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Draws text at its top-left corner; a colour in the text's style wins over the given one. */
    public void text(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        Integer styled = text.getStyle().color();
        Graphics2D g = canvas(1f);
        g.setColor(new Color(styled != null ? 0xFF000000 | styled : color, true));
        g.drawString(s, x, y + 8);
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(Math.round(at.x) + " " + Math.round(at.y) + " " + s);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    /** A collector that draws labels in {@code color} unless their style names one. */
    public ActiveTextCollector textCollector(int color) {
        return (x, y, text) -> text(Minecraft.getInstance().font, text, x, y, color);
    }

    /** Vanilla sprites are not shipped: each is a grey box, lighter when highlighted, darker when disabled. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        String path = sprite.getPath();
        int fill = path.contains("highlighted") || path.contains("focused") ? 0xFFA0A0A0
                : path.contains("disabled") ? 0xFF404040 : 0xFF707070;
        fill(x, y, x + width, y + height, fill);
        outline(x, y, width, height, path.contains("highlighted") || path.contains("focused") ? 0xFFFFFFFF : 0xFF000000);
    }

    /**
     * Draws the region (u, v, regionWidth, regionHeight) of a registered texture into (x, y, width, height), at the
     * alpha of {@code color}.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        AbstractTexture registered = Minecraft.getInstance().getTextureManager().getTexture(texture);
        if (!(registered instanceof DynamicTexture dynamic) || dynamic.getPixels() == null) {
            blitSprite(pipeline, Identifier.withDefaultNamespace("missingno"), x, y, width, height);
            return;
        }
        BufferedImage source = dynamic.getPixels().image();
        float sx = source.getWidth() / (float) textureWidth;
        float sy = source.getHeight() / (float) textureHeight;
        canvas(((color >>> 24) & 0xFF) / 255f).drawImage(source, x, y, x + width, y + height,
                Math.round(u * sx), Math.round(v * sy), Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
    }

    /** The game's GUI blur: a box blur of everything drawn so far. */
    public void blurBeneath() {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] src = image.getRGB(0, 0, w, h, null, 0, w);
        int[] out = new int[src.length];
        int r = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int red = 0;
                int green = 0;
                int blue = 0;
                int n = 0;
                for (int dy = Math.max(0, y - r); dy <= Math.min(h - 1, y + r); dy++) {
                    for (int dx = Math.max(0, x - r); dx <= Math.min(w - 1, x + r); dx++) {
                        int p = src[dy * w + dx];
                        red += (p >> 16) & 0xFF;
                        green += (p >> 8) & 0xFF;
                        blue += p & 0xFF;
                        n++;
                    }
                }
                out[y * w + x] = 0xFF000000 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
        image.setRGB(0, 0, w, h, out, 0, w);
    }
}

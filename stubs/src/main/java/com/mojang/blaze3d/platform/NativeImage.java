// Stand-in for Blaze3D's NativeImage (not served): a decoded image, held as a Java image instead of native memory.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Bad image: not a format the client can decode");
        }
        return new NativeImage(image);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** The pixels, for the stand-in's painter; null once closed. */
    public BufferedImage image() {
        return image;
    }

    @Override
    public void close() {
        image = null;
    }
}

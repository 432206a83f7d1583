// Stand-in for Minecraft's AbstractTexture (not served): a texture the TextureManager owns.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}

// Stand-in for Minecraft's ResourceManager (not served): opens assets/<namespace>/<path> from the class path.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    public InputStream open(Identifier id) throws IOException {
        InputStream in = ResourceManager.class.getResourceAsStream("/assets/" + id.getNamespace() + "/" + id.getPath());
        if (in == null) {
            throw new FileNotFoundException(id.toString());
        }
        return in;
    }
}

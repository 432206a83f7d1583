package com.mivolia.menu;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Turns image references into textures. An http(s) URL is downloaded off the render thread; a "namespace:path"
 * resource or a file (a user theme's own images) is read at once. Each image is decoded, then registered with the
 * TextureManager by the next resolve() on the render thread. A reference stays pending, resolved or failed until
 * invalidate() forgets it.
 */
public final class TextureResolver {
    private static final Duration TIMEOUT = Duration.ofSeconds(15);
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(TIMEOUT)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private TextureResolver() {}

    /** A registered texture with its size in pixels. */
    public record Texture(Identifier id, int width, int height) {}

    private static final class Entry {
        /** Decoded and not yet registered; set by the loading thread. */
        volatile NativeImage image;
        volatile boolean failed;
        Texture texture;
    }

    private interface Source {
        InputStream open() throws IOException, InterruptedException;
    }

    /** True for an http or https URL with a host. */
    public static boolean isValidHttpUrl(String value) {
        if (value == null) return false;
        try {
            URI uri = new URI(value.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getHost() != null && !uri.getHost().isEmpty();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * The texture of {@code ref}, starting its load on first use; null while pending, after a failure and for a
     * blank ref. Call it on the render thread.
     */
    public static Texture resolve(String ref) {
        if (ref == null || ref.isBlank()) return null;
        Entry entry = ENTRIES.computeIfAbsent(ref, TextureResolver::load);
        NativeImage image = entry.image;
        if (entry.texture == null && image != null) {
            Identifier id = Identifier.fromNamespaceAndPath("skd_menu", "dynamic/" + NEXT_ID.getAndIncrement());
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(() -> "skd_menu " + ref, image));
            entry.texture = new Texture(id, image.getWidth(), image.getHeight());
        }
        return entry.texture;
    }

    /** True once the image of {@code ref} is downloaded and decoded. */
    public static boolean isResolved(String ref) {
        Entry entry = ref == null ? null : ENTRIES.get(ref);
        return entry != null && (entry.texture != null || entry.image != null);
    }

    /** True when loading {@code ref} failed: bad status, unreadable image or no connection. */
    public static boolean hasFailed(String ref) {
        Entry entry = ref == null ? null : ENTRIES.get(ref);
        return entry != null && entry.failed;
    }

    /** Forgets {@code ref} and releases its texture, so the next resolve() loads it again. */
    public static void invalidate(String ref) {
        Entry entry = ref == null ? null : ENTRIES.remove(ref);
        if (entry != null && entry.texture != null) {
            Minecraft.getInstance().getTextureManager().release(entry.texture.id());
        }
    }

    private static Entry load(String ref) {
        Entry entry = new Entry();
        if (isValidHttpUrl(ref)) {
            CompletableFuture.runAsync(() -> decode(entry, ref, () -> download(ref.trim())));
        } else {
            // A "namespace:path" ref is a resource; anything else is a file path.
            Identifier id = ref.contains(":") ? Identifier.tryParse(ref) : null;
            decode(entry, ref, id != null
                    ? () -> Minecraft.getInstance().getResourceManager().open(id)
                    : () -> Files.newInputStream(Path.of(ref)));
        }
        return entry;
    }

    private static void decode(Entry entry, String ref, Source source) {
        try (InputStream in = source.open()) {
            entry.image = NativeImage.read(in);
        } catch (Exception e) {
            entry.failed = true;
            SkdMenu.LOGGER.warn("Failed to load image {}: {}", ref, e.toString());
        }
    }

    private static InputStream download(String url) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT).build();
        HttpResponse<InputStream> response = HTTP.send(request, HttpResponse.BodyHandlers.ofInputStream());
        if (response.statusCode() / 100 != 2) {
            response.body().close();
            throw new IOException("HTTP status " + response.statusCode());
        }
        return response.body();
    }
}

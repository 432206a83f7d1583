// Stand-in for Minecraft's Language (not served): en_us strings from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load("minecraft");
        }
        return instance;
    }

    /** Adds one namespace's en_us.json; the loader calls it for each mod. */
    public void load(String namespace) {
        // Only the first matching file on the class path is read, whereas the game merges that
        // file from every resource pack.
        URL url = Language.class.getResource("/assets/" + namespace + "/lang/en_us.json");
        if (url == null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            strings.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}

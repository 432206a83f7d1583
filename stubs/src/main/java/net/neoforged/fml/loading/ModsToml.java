// Stand-in for FML's mods.toml reader (not served): each [[mods]] modId and each [[mixins]] config of every
// META-INF/neoforge.mods.toml on the class path.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModsToml {
    public static final String PATH = "META-INF/neoforge.mods.toml";

    public final URL url;
    public final List<String> modIds = new ArrayList<>();
    public final List<String> mixinConfigs = new ArrayList<>();

    private ModsToml(URL url) {
        this.url = url;
    }

    public static List<ModsToml> onClassPath() {
        List<ModsToml> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(PATH))) {
                found.add(read(url));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static ModsToml read(URL url) throws IOException {
        ModsToml toml = new ModsToml(url);
        String table = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.strip();
                int equals = line.indexOf('=');
                if (line.startsWith("[")) {
                    table = line;
                } else if (!line.startsWith("#") && equals > 0) {
                    String key = line.substring(0, equals).strip();
                    // Quotes are stripped only at both ends of what follows '=', so a trailing
                    // comment or a single-quoted string stays in the value, unlike real TOML
                    // parsing.
                    String value = line.substring(equals + 1).strip().replaceAll("^\"|\"$", "");
                    if (table.equals("[[mods]]") && key.equals("modId")) {
                        toml.modIds.add(value);
                    } else if (table.equals("[[mixins]]") && key.equals("config")) {
                        toml.mixinConfigs.add(value);
                    }
                }
            }
        }
        return toml;
    }
}

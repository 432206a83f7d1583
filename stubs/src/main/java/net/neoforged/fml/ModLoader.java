// Stand-in for FML's mod loading (not served): finds each mod's classes by reading their bytes with ASM (so no
// mixin class is ever loaded), constructs the @Mod class with its ModContainer, registers each @EventBusSubscriber
// class's static @SubscribeEvent methods on the mod bus (IModBusEvent events) or on NeoForge.EVENT_BUS, and posts
// FMLClientSetupEvent.
package net.neoforged.fml;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.ModsToml;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final List<ModContainer> MODS = new ArrayList<>();

    private ModLoader() {
    }

    public static List<ModContainer> mods() {
        return List.copyOf(MODS);
    }

    public static void loadMods() throws Exception {
        for (ModsToml toml : ModsToml.onClassPath()) {
            Map<String, String> mods = new LinkedHashMap<>();
            Map<String, String> subscribers = new LinkedHashMap<>();
            scan(toml, mods, subscribers);
            for (String modId : toml.modIds) {
                ModContainer container = new ModContainer(modId);
                MODS.add(container);
                Language.getInstance().load(modId);
                for (Map.Entry<String, String> mod : mods.entrySet()) {
                    if (mod.getValue().equals(modId)) {
                        // Needs a public constructor taking only the ModContainer; FML also
                        // accepts constructors taking the mod bus, the container and Dist in any
                        // order.
                        Class.forName(mod.getKey()).getConstructor(ModContainer.class).newInstance(container);
                    }
                }
                for (Map.Entry<String, String> subscriber : subscribers.entrySet()) {
                    if (subscriber.getValue().equals(modId)) {
                        subscribe(Class.forName(subscriber.getKey()), container);
                    }
                }
            }
        }
        for (ModContainer container : MODS) {
            // Only client setup is posted here; FML posts construction and common setup events
            // before it.
            container.getEventBus().post(new FMLClientSetupEvent());
        }
    }

    private static void subscribe(Class<?> type, ModContainer container) {
        for (Method method : type.getDeclaredMethods()) {
            // Dist values on the annotations are ignored here, so server-only subscribers are
            // registered too, which FML skips on the client.
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                boolean modBus = IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]);
                (modBus ? container.getEventBus() : NeoForge.EVENT_BUS).register(method);
            }
        }
    }

    /** Reads the annotations of every class beside the mods.toml: @Mod value and @EventBusSubscriber modid. */
    private static void scan(ModsToml toml, Map<String, String> mods, Map<String, String> subscribers) throws Exception {
        java.net.URI uri = toml.url.toURI();
        Path file = uri.getScheme().equals("jar")
                ? FileSystems.newFileSystem(uri, Map.of()).getPath("/" + ModsToml.PATH) : Path.of(uri);
        Path root = file.getParent().getParent();
        try (Stream<Path> classes = Files.walk(root)) {
            for (Path path : (Iterable<Path>) classes.filter(p -> p.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(path)) {
                    ClassReader reader = new ClassReader(in);
                    String name = reader.getClassName().replace('/', '.');
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            Map<String, String> into = descriptor.equals(MOD) ? mods : descriptor.equals(SUBSCRIBER) ? subscribers : null;
                            String key = descriptor.equals(MOD) ? "value" : "modid";
                            return into == null ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String element, Object value) {
                                    // Elements left at their default are not stored in the class
                                    // file, so a subscriber without an explicit modid is never
                                    // registered here.
                                    if (element.equals(key)) {
                                        into.put(name, (String) value);
                                    }
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        }
    }
}

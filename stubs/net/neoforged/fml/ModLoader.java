// Stand-in for the host: FML's part. Starts the client, builds the mod with its bus and container, registers
// its client @EventBusSubscriber classes, posts the registration and setup events and loads its configs.
package net.neoforged.fml;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    private static final Map<Class<?>, ModContainer> LOADED = new HashMap<>();

    /**
     * Starts a client on the game dir with the mod loaded. One JVM builds and registers the mod once, as one
     * game run does; a later start makes a new client and reads the configs from its game dir again.
     */
    public static ModContainer start(Class<?> modClass, Path gameDir) throws Exception {
        new Minecraft();
        ModContainer container = LOADED.get(modClass);
        boolean first = container == null;
        if (first) {
            String modId = modClass.getAnnotation(Mod.class).value();
            Language.getInstance().load(modId);
            IEventBus modBus = BusBuilder.builder().build();
            container = new ModContainer(modId, modBus);
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            for (Class<?> c : classesOf(modClass)) {
                EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
                if (subscriber == null || !List.of(subscriber.value()).contains(Dist.CLIENT)) continue;
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
            modBus.post(new RegisterEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            LOADED.put(modClass, container);
        }
        container.getEventBus().post(new RegisterKeyMappingsEvent());
        for (ModConfig config : container.getConfigs()) {
            Files.createDirectories(gameDir.resolve("config"));
            config.load(gameDir.resolve("config"));
        }
        if (first) {
            container.getEventBus().post(new FMLCommonSetupEvent());
            container.getEventBus().post(new FMLClientSetupEvent());
        }
        return container;
    }

    /** Every class in the mod class's package and below, from its folder or jar. */
    private static List<Class<?>> classesOf(Class<?> modClass) throws Exception {
        URI location = modClass.getProtectionDomain().getCodeSource().getLocation().toURI();
        Path root = Path.of(location);
        FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
        Path base = jar != null ? jar.getPath("/") : root;
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base.resolve(modClass.getPackageName().replace('.', '/')))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = base.relativize(file).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, modClass.getClassLoader()));
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }
}

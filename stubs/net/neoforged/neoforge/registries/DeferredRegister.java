// Stand-in for the host: entries registered into a registry when RegisterEvent runs on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<DeferredHolder<T, ? extends T>, String> names = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>();
        entries.put(holder, supplier);
        names.put(holder, name);
        return holder;
    }

    public void register(IEventBus bus) {
        // Entries are added on every RegisterEvent, because this stub's event names no registry;
        // NeoForge fires the event once per registry and adds entries only for the matching one.
        bus.addListener(RegisterEvent.class, event -> entries.forEach(this::add));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void add(DeferredHolder holder, Supplier<? extends T> supplier) {
        T value = supplier.get();
        registry.register(ResourceLocation.fromNamespaceAndPath(namespace, names.get(holder)), value);
        holder.bind(value);
    }
}

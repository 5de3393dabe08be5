// Stand-in for the host: a config spec built by sections, with typed value handles that read and write
// the loaded night-config tree.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.core.InMemoryFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {
    private final Config spec;
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(Config spec, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.values = values;
    }

    /** The tree of sections and ValueSpecs, in definition order. */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    /** The loaded values, or null before loading. */
    public CommentedConfig loadedConfig() {
        return config;
    }

    /** Binds the loaded values, putting the default in place of any missing or invalid one. */
    public void acceptConfig(CommentedConfig loaded) {
        this.config = loaded;
        for (ConfigValue<?> value : values) {
            Object raw = loaded.get(value.path);
            Object corrected = value.spec.correct(raw);
            if (corrected != raw) loaded.set(value.path, corrected);
            loaded.setComment(value.path, value.spec.getComment());
        }
    }

    public void save() {
        if (config instanceof FileConfig file) file.save();
    }

    public static class Builder {
        private final Config spec = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.removeLast();
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, Object defaultValue, Predicate<Object> validator,
                                                Function<List<String>, V> handle) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            V value = handle.apply(path);
            value.spec = new ValueSpec(comment, defaultValue, validator);
            comment = "";
            spec.set(path, value.spec);
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, defaultValue, o -> defaultValue.getClass().isInstance(o), ConfigValue::new);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, defaultValue, o -> o instanceof Boolean, BooleanValue::new);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, defaultValue, o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min
                    && ((Number) o).longValue() <= max, IntValue::new);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    DoubleValue::new);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            Class<V> cls = defaultValue.getDeclaringClass();
            return add(name, defaultValue, o -> cls.isInstance(o) || o instanceof String s
                    && List.of(cls.getEnumConstants()).stream().anyMatch(e -> e.name().equals(s)), path -> new EnumValue<>(path, cls));
        }

        /**
         * newElement is ignored in this stub; NeoForge keeps it so its config screen can add new
         * entries to the list.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Supplier<T> newElement,
                                                             Predicate<Object> elementValidator) {
            return add(name, new ArrayList<>(defaultValue), o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), ConfigValue::new);
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            ModConfigSpec built = new ModConfigSpec(spec, values);
            values.forEach(v -> v.owner = built);
            return Pair.of(result, built);
        }
    }

    public record Range<V>(V min, V max) {
    }

    public static class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Predicate<Object> validator;

        ValueSpec(String comment, Object defaultValue, Predicate<Object> validator) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public String getComment() {
            return comment;
        }

        public Object getDefault() {
            return defaultValue;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        /** The value itself when valid, else the default (so correct(null) gives the default). */
        public Object correct(Object value) {
            return value != null && test(value) ? value : defaultValue;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        ValueSpec spec;
        ModConfigSpec owner;

        ConfigValue(List<String> path) {
            this.path = path;
        }

        protected Object raw() {
            // Before a config is loaded this stub gives the default, where NeoForge's get throws
            // an IllegalStateException instead.
            return owner == null || owner.config == null ? spec.getDefault() : owner.config.get(path);
        }

        @SuppressWarnings("unchecked")
        protected T fromStored(Object stored) {
            return (T) stored;
        }

        protected Object toStored(T value) {
            return value instanceof List<?> list ? new ArrayList<>(list) : value;
        }

        @Override
        public T get() {
            return fromStored(raw());
        }

        public void set(T value) {
            if (owner != null && owner.config != null) owner.config.set(path, toStored(value));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path) {
            super(path);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path) {
            super(path);
        }

        @Override
        protected Integer fromStored(Object stored) {
            return ((Number) stored).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(List<String> path) {
            super(path);
        }

        @Override
        protected Double fromStored(Object stored) {
            return ((Number) stored).doubleValue();
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> cls;

        EnumValue(List<String> path, Class<T> cls) {
            super(path);
            this.cls = cls;
        }

        @Override
        protected T fromStored(Object stored) {
            return stored instanceof String name ? Enum.valueOf(cls, name) : cls.cast(stored);
        }
    }
}

// Stand-in for the host: NeoForge's config screen, plain. It lists the mod's configs and opens each through the
// section-screen factory it was given; a section screen builds one Element per entry through the create* hooks.
package net.neoforged.neoforge.client.gui;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    private final SectionScreenFactory sectionScreen;

    public ConfigurationScreen(ModContainer mod, Screen parent, SectionScreenFactory sectionScreen) {
        super(Component.literal(mod.getModId()));
        this.mod = mod;
        this.parent = parent;
        this.sectionScreen = sectionScreen;
    }

    @Override
    protected void init() {
        int y = 40;
        for (ModConfig config : mod.getConfigs()) {
            Component title = Component.literal(config.getFileName());
            addRenderableWidget(Button.builder(title, b -> minecraft.setScreen(sectionScreen.create(this, config.getType(), config, title)))
                    .bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @FunctionalInterface
    public interface SectionScreenFactory {
        Screen create(ConfigurationScreen parent, ModConfig.Type type, ModConfig modConfig, Component title);
    }

    public static class ConfigurationSectionScreen extends Screen {
        private static final int ROW_HEIGHT = 24;
        protected final Context context;
        protected final Map<String, ConfigurationSectionScreen> sectionCache = new HashMap<>();
        protected final Options options;
        private final Screen parent;
        private final Map<String, Object> valueSpecs;
        private final Set<? extends UnmodifiableConfig.Entry> entrySet;
        private final List<Element> elements = new ArrayList<>();
        private boolean built;
        private boolean changed;

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            this(new Context(modConfig.getModId(), modConfig), parent, modConfig.getSpec().getSpec().valueMap(), null,
                    modConfig.getSpec().loadedConfig().entrySet(), title);
        }

        public ConfigurationSectionScreen(Context parentContext, Screen parent, Map<String, Object> valueSpecs, String key,
                                          Set<? extends UnmodifiableConfig.Entry> entrySet, Component title) {
            super(title);
            this.context = parentContext;
            this.parent = parent;
            this.valueSpecs = valueSpecs;
            this.entrySet = entrySet;
            this.options = Minecraft.getInstance().options;
        }

        public record Context(String modId, ModConfig modConfig) {
        }

        /**
         * Nothing in this stub reads undoable, while NeoForge's section screen offers undo and
         * reset controls for its entries.
         */
        public record Element(Component name, Component tooltip, AbstractWidget widget, boolean undoable) {
            public Element(Component name, Component tooltip, AbstractWidget widget) {
                this(name, tooltip, widget, true);
            }

            public AbstractWidget getWidget(Options options) {
                return widget;
            }
        }

        protected String getTranslationKey(String key) {
            return context.modId() + ".configuration." + key;
        }

        protected Component getTranslationComponent(String key) {
            return Component.translatable(getTranslationKey(key));
        }

        /**
         * The range argument is ignored in this stub, and every caller here passes null; NeoForge
         * adds the value's allowed range to the tooltip.
         */
        protected Component getTooltipComponent(String key, ModConfigSpec.Range<?> range) {
            return Component.translatable(getTranslationKey(key) + ".tooltip");
        }

        protected ModConfigSpec.ValueSpec getValueSpec(String key) {
            return valueSpecs.get(key) instanceof ModConfigSpec.ValueSpec spec ? spec : null;
        }

        protected void onChanged(String key) {
            changed = true;
        }

        /** Builds the elements again from the current values. */
        public void rebuild() {
            buildElements();
            if (minecraft != null) rebuildWidgets();
        }

        private void buildElements() {
            elements.clear();
            for (UnmodifiableConfig.Entry entry : entrySet) {
                Object spec = valueSpecs.get(entry.getKey());
                Element element = null;
                if (spec instanceof UnmodifiableConfig sub) element = createSection(entry.getKey(), sub, entry.getValue());
                else if (spec instanceof ModConfigSpec.ValueSpec valueSpec) element = createValue(entry.getKey(), valueSpec, (Config.Entry) entry);
                if (element != null) elements.add(element);
            }
            built = true;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private Element createValue(String key, ModConfigSpec.ValueSpec spec, Config.Entry entry) {
            Object def = spec.getDefault();
            if (def instanceof Boolean) return createBooleanValue(key, spec, entry::getValue, entry::setValue);
            if (def instanceof Integer) return createIntegerValue(key, spec, () -> ((Number) entry.getValue()).intValue(), entry::setValue);
            if (def instanceof Double) return createDoubleValue(key, spec, () -> ((Number) entry.getValue()).doubleValue(), entry::setValue);
            if (def instanceof String) return createStringValue(key, spec::test, entry::getValue, entry::setValue);
            if (def instanceof Enum<?> e) {
                Class cls = e.getDeclaringClass();
                return createEnumValue(key, spec, () -> entry.getValue() instanceof String s ? Enum.valueOf(cls, s) : entry.getValue(), entry::setValue);
            }
            // Any value whose default is not a boolean, integer, double, string or enum arrives
            // here as a list and gets only a button with its entry count that does nothing when
            // pressed; NeoForge opens a list editing screen for list values instead.
            List<?> list = entry.getValue();
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null),
                    Button.builder(Component.literal(list.size() + " entries"), b -> { }).width(150).build());
        }

        protected Element createBooleanValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Boolean> source, Consumer<Boolean> target) {
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null),
                    CycleButton.booleanBuilder(Component.translatable("options.on"), Component.translatable("options.off"))
                            .withInitialValue(source.get()).displayOnlyValue()
                            .create(0, 0, 150, 20, getTranslationComponent(key), (b, v) -> {
                                target.accept(v);
                                onChanged(key);
                            }));
        }

        private <T> Element numberBox(String key, ModConfigSpec.ValueSpec spec, Supplier<T> source, Consumer<T> target,
                                      java.util.function.Function<String, T> parse) {
            EditBox box = new EditBox(minecraft().font, 0, 0, 150, 20, getTranslationComponent(key));
            box.setValue(String.valueOf(source.get()));
            box.setResponder(s -> {
                try {
                    T v = parse.apply(s);
                    if (spec.test(v)) {
                        target.accept(v);
                        onChanged(key);
                    }
                } catch (NumberFormatException ignored) {
                }
            });
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null), box);
        }

        protected Element createIntegerValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Integer> source, Consumer<Integer> target) {
            return numberBox(key, spec, source, target, Integer::valueOf);
        }

        protected Element createDoubleValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Double> source, Consumer<Double> target) {
            return numberBox(key, spec, source, target, Double::valueOf);
        }

        protected Element createStringValue(String key, Predicate<String> tester, Supplier<String> source, Consumer<String> target) {
            EditBox box = new EditBox(minecraft().font, 0, 0, 150, 20, getTranslationComponent(key));
            box.setMaxLength(256);
            box.setValue(source.get());
            box.setResponder(s -> {
                if (tester.test(s)) {
                    target.accept(s);
                    onChanged(key);
                }
            });
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null), box);
        }

        protected <T extends Enum<T>> Element createEnumValue(String key, ModConfigSpec.ValueSpec spec, Supplier<T> source, Consumer<T> target) {
            T current = source.get();
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null),
                    CycleButton.<T>builder(v -> v instanceof TranslatableEnum te ? te.getTranslatedName() : Component.literal(v.name()))
                            .withValues(current.getDeclaringClass().getEnumConstants()).withInitialValue(current).displayOnlyValue()
                            .create(0, 0, 150, 20, getTranslationComponent(key), (b, v) -> {
                                target.accept(v);
                                onChanged(key);
                            }));
        }

        protected Element createSection(String key, UnmodifiableConfig subconfig, UnmodifiableConfig subsection) {
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null),
                    Button.builder(getTranslationComponent(key), b -> minecraft.setScreen(sectionCache.computeIfAbsent(key, k -> {
                        ConfigurationSectionScreen section = new ConfigurationSectionScreen(context, this, subconfig.valueMap(), key,
                                subsection.entrySet(), getTranslationComponent(key));
                        section.rebuild();
                        return section;
                    }))).width(150).build(), false);
        }

        private static Minecraft minecraft() {
            return Minecraft.getInstance();
        }

        @Override
        protected void init() {
            if (!built) buildElements();
            // Rows are placed at fixed heights, 24 pixels apart starting at y 32, with no
            // scrolling; NeoForge lays config entries out in a scrolling options list.
            for (int i = 0; i < elements.size(); i++) {
                AbstractWidget widget = elements.get(i).getWidget(options);
                widget.setX(width / 2 + 10);
                widget.setY(32 + i * ROW_HEIGHT);
                addRenderableWidget(widget);
            }
            addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
        }

        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            renderBackground(guiGraphics, mouseX, mouseY, partialTick);
            guiGraphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
            for (int i = 0; i < elements.size(); i++) {
                guiGraphics.drawString(font, elements.get(i).name(), width / 2 - 160, 38 + i * ROW_HEIGHT, 0xFFFFFF, true);
            }
            super.render(guiGraphics, mouseX, mouseY, partialTick);
        }

        /** Saves the config when a value changed here, then returns. */
        @Override
        public void onClose() {
            if (changed) context.modConfig().getSpec().save();
            minecraft.setScreen(parent);
        }
    }
}

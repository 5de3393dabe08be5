// Stand-in for the host: a button that cycles through values on each press.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final List<T> values;
    private final Function<T, Component> toText;
    private final Component name;
    private final boolean onlyValue;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int w, int h, Component name, Builder<T> b, OnValueChange<T> onChange) {
        super(x, y, w, h, Component.empty());
        this.values = b.values;
        this.toText = b.toText;
        this.name = name;
        this.onlyValue = b.onlyValue;
        this.onChange = onChange;
        setValue(b.initial != null ? b.initial : values.get(0));
    }

    public static <T> Builder<T> builder(Function<T, Component> toText) {
        return new Builder<>(toText);
    }

    public static Builder<Boolean> booleanBuilder(Component on, Component off) {
        return new Builder<Boolean>(v -> v ? on : off).withValues(true, false);
    }

    public void setValue(T value) {
        this.value = value;
        Component text = toText.apply(value);
        setMessage(onlyValue ? text : name.copy().append(": ").append(text));
    }

    @Override
    public void onPress() {
        // Always steps forward, wrapping to the first value; the real button steps backward when
        // Shift is held.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        onChange.onValueChange(this, value);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> toText;
        private List<T> values = List.of();
        private T initial;
        private boolean onlyValue;

        private Builder(Function<T, Component> toText) {
            this.toText = toText;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withInitialValue(T initial) {
            this.initial = initial;
            return this;
        }

        public Builder<T> displayOnlyValue() {
            this.onlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onChange) {
            return new CycleButton<>(x, y, width, height, name, this, onChange);
        }
    }
}

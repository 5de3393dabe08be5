/*
 * Builds the mod's config section screens on top of the NeoForge one, with two changes. String
 * entries whose key is in a fixed set show a color swatch button that opens a color picker instead
 * of a text field. Each value entry whose spec yields a non-null default gets a trailing reset
 * button. Each create*Value override builds the parent's element and passes it through
 * wrapWithReset, which wraps the widget in WidgetWithReset. Subsections open as new instances of
 * this class, so nested screens behave the same way.
 */
package com.valvatia.okhealthdamage.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.valvatia.okhealthdamage.util.ModUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * Replacement for {@link ConfigurationScreen.ConfigurationSectionScreen}.
 * Overrides the default string creation behavior, so that widget buttons are not drawn for colors,
 * and instead are present via a {@link ColorSwatchButton}.
 * <br><br>
 * Also adds a reset button to each element in the screen.
 */
public class OkConfigSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {
	private static final int RESET_BUTTON_WIDTH = 20;
	/**
	 * Keys must match the config entry names exactly; any string key not listed here keeps the
	 * parent's text field, wrapped with a reset button.
	 */
	private static final Set<String> COLOR_KEYS = Set.of(
		"dmgColorNormal", "dmgColorCrit", "dmgColorKill", "dmgColorCritKill", "dmgColorHeal", "dmgShadowColor",
		"healthBarColor", "healthBarBgColor", "healthSegmentsColor", "healthAnimationTrailColor",
		"bossBarColor", "bossBarBgColor", "bossSegmentsColor"
	);

	public OkConfigSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
		super(parent, type, modConfig, title);
	}

	public OkConfigSectionScreen(
		ConfigurationScreen.ConfigurationSectionScreen.Context parentContext,
		Screen parent, Map<String, Object> valueSpecs, String key, Set<? extends UnmodifiableConfig.Entry> entrySet, Component title
	) {
		super(parentContext, parent, valueSpecs, key, entrySet, title);
	}

	@Override
	protected ConfigurationScreen.ConfigurationSectionScreen.Element createStringValue(
		String key,
		Predicate<String> tester,
		Supplier<String> source,
		Consumer<String> target
	) {
		// Non-color strings keep the parent's widget and only gain the reset button.
		if (!COLOR_KEYS.contains(key)) return wrapWithReset(
			super.createStringValue(key, tester, source, target), key, getValueSpec(key), source, target
		);

		// Picking a color writes the hex through target and calls onChanged, so the edit is
		// tracked like any other value change.
		var swatchButton = new ColorSwatchButton(getTranslationKey(key), source.get(), hex -> {
			target.accept(hex);
			onChanged(key);
		});

		var spec = getValueSpec(key);
		// spec.correct(null) is taken as the entry's default; a missing spec means there is no
		// default and no reset button.
		var defaultValue = spec != null ? spec.correct(null) : null;
		// Only a String default can be shown as a hex, so any other default leaves the swatch
		// without a reset button.
		var widget = defaultValue instanceof String defaultHex
			? withResetButton(
			swatchButton,
			() -> {
				// The swatch caches its own hex and label, so they are set here as well as the
				// stored value.
				swatchButton.setHex(defaultHex);
				target.accept(defaultHex);
				onChanged(key);
				rebuild();
			},
			source, spec
		)
			: swatchButton;

		return new ConfigurationScreen.ConfigurationSectionScreen.Element(
			getTranslationComponent(key), getTooltipComponent(key, null), widget
		);
	}

	@Override
	protected @Nullable ConfigurationScreen.ConfigurationSectionScreen.Element createBooleanValue(
		String key,
		ModConfigSpec.ValueSpec spec,
		Supplier<Boolean> source,
		Consumer<Boolean> target
	) {
		return wrapWithReset(super.createBooleanValue(key, spec, source, target), key, getValueSpec(key), source, target);
	}

	@Override
	protected @Nullable ConfigurationScreen.ConfigurationSectionScreen.Element createIntegerValue(
		String key,
		ModConfigSpec.ValueSpec spec,
		Supplier<Integer> source,
		Consumer<Integer> target
	) {
		return wrapWithReset(super.createIntegerValue(key, spec, source, target), key, getValueSpec(key), source, target);
	}

	@Override
	protected @Nullable ConfigurationScreen.ConfigurationSectionScreen.Element createDoubleValue(
		String key,
		ModConfigSpec.ValueSpec spec,
		Supplier<Double> source,
		Consumer<Double> target
	) {
		return wrapWithReset(super.createDoubleValue(key, spec, source, target), key, getValueSpec(key), source, target);
	}

	@Override
	protected @Nullable <T extends Enum<T>> ConfigurationScreen.ConfigurationSectionScreen.Element createEnumValue(
		String key, ModConfigSpec.ValueSpec spec, Supplier<T> source, Consumer<T> target
	) {
		return wrapWithReset(super.createEnumValue(key, spec, source, target), key, getValueSpec(key), source, target);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ConfigurationScreen.ConfigurationSectionScreen.Element createSection(String key, UnmodifiableConfig subconfig, UnmodifiableConfig subsection) {
		// An empty subconfig yields no element, so empty sections are left out of the list.
		if (subconfig.isEmpty()) {
			return null;
		}
		return new ConfigurationScreen.ConfigurationSectionScreen.Element(
			Component.translatable(
				"neoforge.configuration.uitext.section", getTranslationComponent(key)
			),
			getTooltipComponent(key, null),
			Button.builder(
					Component.translatable("neoforge.configuration.uitext.sectiontext"),
					button -> Minecraft.getInstance()
						.setScreen(
							sectionCache.computeIfAbsent(
								key,
								cacheKey -> {
									// computeIfAbsent builds each section screen once per key and
									// reuses it; rebuild fills its widgets before the first
									// display.
									var section = new OkConfigSectionScreen(
										context,
										this,
										subconfig.valueMap(),
										key,
										subsection.entrySet(),
										Component.translatable(getTranslationKey(key))
									);
									section.rebuild();
									return section;
								}
							)
						)
				)
				.tooltip(Tooltip.create(getTooltipComponent(key, null)))
				.width(150)
				.build(),
			false
		);
	}

	/**
	 * A null element passes through unchanged, and a null default leaves the widget unwrapped.
	 * Otherwise the widget is rebuilt inside a WidgetWithReset that restores the default.
	 */
	@SuppressWarnings("unchecked")
	private <T> ConfigurationScreen.ConfigurationSectionScreen.Element wrapWithReset(
		ConfigurationScreen.ConfigurationSectionScreen.Element element,
		String key,
		ModConfigSpec.ValueSpec spec,
		Supplier<T> source,
		Consumer<T> target
	) {
		if (element == null) return null;

		var defaultValue = spec != null ? spec.correct(null) : null;
		if (defaultValue == null) return element;

		return new ConfigurationScreen.ConfigurationSectionScreen.Element(
			element.name(),
			element.tooltip(),
			withResetButton(
				element.getWidget(this.options),
				() -> {
					// The unchecked cast relies on the spec's default having the same type as the
					// entry's value.
					target.accept((T) defaultValue);
					onChanged(key);
					rebuild();
				},
				source, spec
			)
		);
	}

	private static <T> AbstractWidget withResetButton(
		AbstractWidget inner,
		Runnable onReset,
		Supplier<T> source,
		ModConfigSpec.ValueSpec spec
	) {
		// The predicate compares the current value to the default on every call, so reset is
		// enabled only while they differ.
		return new WidgetWithReset(inner, onReset, () -> !Objects.equals(source.get(), spec.correct(null)));
	}

	/**
	 * Holds the entry's widget and a narrow reset button side by side, laying both out whenever
	 * its own position changes.
	 */
	private static class WidgetWithReset extends AbstractContainerWidget {
		private final AbstractWidget inner;
		private final Button resetButton;
		private final BooleanSupplier showReset;

		WidgetWithReset(AbstractWidget inner, Runnable onReset, BooleanSupplier showReset) {
			super(0, 0, 150, 20, Component.empty());
			this.inner = inner;
			this.showReset = showReset;
			this.resetButton = Button.builder(Component.literal("X"), btn -> onReset.run())
				.tooltip(Tooltip.create(Component.translatable("okhealthdamage.configuration.reset_button.tooltip")))
				.bounds(0, 0, RESET_BUTTON_WIDTH, 20)
				.build();
		}

		@Override
		public void setX(int x) {
			super.setX(x);
			// Layout is recomputed only from setX and setY, so a size change takes effect on the
			// next position update.
			updateLayout();
		}

		@Override
		public void setY(int y) {
			super.setY(y);
			updateLayout();
		}

		private void updateLayout() {
			inner.setX(getX());
			inner.setY(getY());
			// With the default width of 150 the inner widget gets 150 - 20 - 2 = 128 pixels; the
			// button sits at x + 130, leaving a 2 pixel gap.
			inner.setWidth(getWidth() - RESET_BUTTON_WIDTH - 2);
			inner.setHeight(getHeight());
			resetButton.setX(getX() + getWidth() - RESET_BUTTON_WIDTH);
			resetButton.setY(getY());
			resetButton.setHeight(getHeight());
		}

		@Override
		protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			// The button's active state is re-evaluated on every frame, so it greys out as soon as
			// the value equals its default.
			resetButton.active = showReset.getAsBoolean();
			inner.render(guiGraphics, mouseX, mouseY, partialTick);
			resetButton.render(guiGraphics, mouseX, mouseY, partialTick);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {

		}

		@Override
		public List<? extends GuiEventListener> children() {
			// Input goes to these two children, so both the inner widget and the reset button
			// receive clicks.
			return List.of(inner, resetButton);
		}

		@Override
		public void setFocused(boolean focused) {
			super.setFocused(focused);
			// Focus is forwarded so keyboard input reaches the wrapped widget.
			inner.setFocused(focused);
		}
	}

	/**
	 * A button whose label is the current hex and which paints a filled square of that color at
	 * its left edge.
	 */
	private static class ColorSwatchButton extends AbstractButton {
		private static final int SWATCH_WIDTH = 14;
		private static final int SWATCH_PADDING = 3;

		private String hex;
		private String labelKey;
		private final Consumer<String> onPick;

		ColorSwatchButton(String labelKey, String initialHex, Consumer<String> onPick) {
			super(0, 0, 150, 20, Component.literal(initialHex));
			this.hex = initialHex;
			this.labelKey = labelKey;
			this.onPick = onPick;
		}

		@Override
		public void onPress() {
			// Opens the picker over the current screen, seeded with the label text; the callback
			// updates the cached hex and label, then passes the choice on.
			Minecraft.getInstance().setScreen(new ColorPickerScreen(Minecraft.getInstance().screen,
				Component.translatable(labelKey),
				getMessage().getString(),
				picked -> {
					this.hex = picked;
					setMessage(Component.literal(picked));
					onPick.accept(picked);
				}));
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			super.renderWidget(guiGraphics, mouseX, mouseY, partialTick); // draws hex text

			// Draw color swatch on left
			int col = ModUtil.parseColor(hex);
			// The square is 14 pixels wide and inset 3 pixels, so on a 20 pixel tall button it
			// spans y + 3 to y + 17. OR-ing 0xFF000000 forces full alpha.
			guiGraphics.fill(getX() + SWATCH_PADDING, getY() + SWATCH_PADDING,
				getX() + SWATCH_PADDING + SWATCH_WIDTH, getY() + getHeight() - SWATCH_PADDING,
				0xFF000000 | col);
		}

		void setHex(String newHex) {
			this.hex = newHex;
			this.setMessage(Component.literal(newHex));
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			defaultButtonNarrationText(narrationOutput);
		}
	}
}

/*
 * Provides a tabbed, scrollable settings screen that a subclass fills in. The subclass implements
 * buildTabs, calling addTab once per tab and then the RowList add methods to append headers and
 * editable entries. Each entry ties an editing widget and an "X" reset button to a getter, a
 * setter and a default value, so every edit is written straight through the setter. Closing the
 * screen calls doSave and then shows the parent. Buttons that open a sub-screen call
 * saveScrollState first, so that when this screen is shown again and init rebuilds every tab, the
 * active tab and each tab's scroll position come back.
 */
package com.valvatia.okhealthdamage.config;

import com.valvatia.okhealthdamage.OkHealthDamage;
import com.valvatia.okhealthdamage.util.HealthBarStyle;
import com.valvatia.okhealthdamage.util.ModUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * Subclasses must implement buildTabs and doSave. init calls buildTabs after the screen's width
 * and height are known, so the sizes that addTab computes match the current window.
 */
public abstract class CustomConfigScreen extends Screen {
    private static final int TAB_Y = 6;
    private static final int TAB_HEIGHT = 22;
    /**
     * The list area starts at y 32, which is 4 px below the 22 px tab buttons drawn at y 6.
     */
    private static final int LIST_TOP = TAB_Y + TAB_HEIGHT + 4;
    private static final int ROW_HEIGHT = 22;
    private static final int HEADER_HEIGHT = 20;
    private static final int HEADER_PAD = 18; // space above a header label so it clears the row above
    /**
     * On screens wider than 490 px the content column is centred; on narrower screens it fills the
     * full width.
     */
    private static final int CONTENT_MAX_WIDTH = 490;
    private static final int TAB_BUTTONS_MAX_WIDTH = 550;
    private static final int LABEL_X = 8;
    private static final int WIDGET_WIDTH = 150;
    private static final int RESET_WIDTH = 20;
    private static final int RIGHT_PAD = 8;
    /**
     * Integer settings whose max minus min is at most 100 get a slider, and wider ranges get a
     * text box: 0..100 is a slider, 0..101 is a box.
     */
    private static final int SLIDER_MAX_RANGE_INT = 100;
    /**
     * Pixels moved per unit of wheel input, used both in RowList and in StringListScreen.
     */
    private static final int SCROLL_SPEED = 16;
    protected final Screen parent;

    /**
     * tabLabels, tabButtons and tabLists are parallel lists indexed by tab number.
     */
    private final List<String> tabLabels = new ArrayList<>();
    private final List<Button> tabButtons = new ArrayList<>();
    private final List<RowList> tabLists = new ArrayList<>();
    private int activeTab = 0;
    private Button resetTabButton;
    private int savedTab = 0;
    /**
     * A null value means there is nothing to restore. saveScrollState fills it, and the next init
     * uses it once and then clears it.
     */
    private double[] savedScrolls = null;

    protected CustomConfigScreen(Screen parent) {
        super(Component.translatable("okhealthdamage.mod_name"));
        this.parent = parent;
    }

    protected abstract void buildTabs();

    protected abstract void doSave();

    /**
     * Example: width 854 gives (854 - 490) / 2 = 182, while width 400 gives max(0, -45) = 0 with
     * contentW 400.
     */
    private int contentX() {
        return Math.max(0, (this.width - CONTENT_MAX_WIDTH) / 2);
    }

    private int contentW() {
        return Math.min(this.width, CONTENT_MAX_WIDTH);
    }

    /**
     * init creates fresh RowLists with scroll 0, so this snapshot, taken just before switching to
     * a sub-screen, is the only thing that carries each tab's scroll and the active tab across the
     * rebuild.
     */
    private void saveScrollState() {
        savedTab = activeTab;
        savedScrolls = new double[tabLists.size()];
        for (int i = 0; i < tabLists.size(); i++) {
            savedScrolls[i] = tabLists.get(i).scroll;
        }
    }

    @Override
    protected void init() {
        // init runs again on every resize and every return to this screen, so the lists are
        // emptied before buildTabs appends the tabs again; otherwise tabs would be duplicated.
        tabLabels.clear();
        tabButtons.clear();
        tabLists.clear();

        buildTabs();

        int contentX = Math.max(0, (this.width - TAB_BUTTONS_MAX_WIDTH) / 2);
        int contentW = Math.min(this.width, TAB_BUTTONS_MAX_WIDTH);
        int count = tabLabels.size();
        // Tabs split the bar evenly using integer division. For example, 550 px across 3 tabs
        // gives 183 px each, leaving 1 px unused.
        int tabWidth = contentW / count;
        for (int i = 0; i < count; i++) {
            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            Button btn = addRenderableWidget(Button.builder(Component.translatable(tabLabels.get(i)), b -> setTab(index))
                    .bounds(contentX + i * tabWidth, TAB_Y, tabWidth, TAB_HEIGHT)
                    .build());
            tabButtons.add(btn);
        }

        // Without a snapshot the screen always opens on the first tab.
        int tabToRestore = savedScrolls != null ? savedTab : 0;
        setTab(tabToRestore);
        if (savedScrolls != null) {
            for (int i = 0; i < tabLists.size(); i++) {
                tabLists.get(i).scroll = savedScrolls[i];
                // Widget positions are absolute screen coordinates that include the scroll offset,
                // so they must be recomputed after scroll is assigned.
                tabLists.get(i).placeWidgets();
            }
            savedScrolls = null;
        }

        // The three bottom buttons span centerX - 140 to centerX + 140 with 4 px gaps: 124 px,
        // then 74 px, then 74 px.
        int centerX = contentX() + contentW() / 2;
        int buttonY = this.height - 28;
        // This passes the current screen as the parent of NeoForge's ConfigurationScreen and
        // supplies a factory for its section screens. It does not call saveScrollState, so
        // returning here reopens the first tab at scroll 0.
        addRenderableWidget(Button.builder(Component.translatable("okhealthdamage.configuration.open_vanilla_config"),
                        btn -> this.minecraft.setScreen(new ConfigurationScreen(OkHealthDamage.MOD_CONTAINER, this.minecraft.screen, (screen, modType, modConfig, titleComponent) ->
                                new OkConfigSectionScreen(screen, modType, modConfig, titleComponent))))
                .bounds(centerX - 140, buttonY, 124, 20)
                .build());
        // The lambda reads activeTab when pressed, so it always resets the tab that is visible at
        // that moment.
        resetTabButton = addRenderableWidget(Button.builder(Component.translatable("okhealthdamage.configuration.reset_tab"),
                        button -> tabLists.get(activeTab).resetCurrentTab())
                .bounds(centerX - 12, buttonY, 74, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(centerX + 66, buttonY, 74, 20)
                .build());
    }

    /**
     * Only one RowList is a child of the screen at a time, so hidden tabs neither draw nor get
     * input. All lists are removed before one is added so none is registered twice. The active
     * tab's button is disabled to mark it as selected.
     */
    private void setTab(int index) {
        activeTab = index;
        for (RowList rl : tabLists) removeWidget(rl);
        addRenderableWidget(tabLists.get(index));
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).active = i != index;
        }
    }

    /**
     * Must be called from buildTabs during init, because it reads the current width and height.
     * The list height leaves 36 px at the bottom for the button bar, so a height of 480 gives a
     * list from y 32 that is 412 px tall.
     */
    protected RowList addTab(String labelKey) {
        tabLabels.add(labelKey);
        RowList list = new RowList(contentX(), LIST_TOP, contentW(), this.height - LIST_TOP - 36);
        tabLists.add(list);
        return list;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // This is recomputed every frame, so the reset-tab button turns on as soon as any entry's
        // getter differs from its default.
        resetTabButton.active = tabLists.get(activeTab).isAnyModified();
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Screen routes Escape to onClose as well, so both Escape and Done save before returning to
     * the parent.
     */
    @Override
    public void onClose() {
        doSave();
        this.minecraft.setScreen(parent);
    }

    /**
     * Holds row models with precomputed vertical offsets and draws them itself. Entry widgets are
     * never added to the screen directly; input reaches them through children(), and positions
     * come from placeWidgets.
     */
    protected class RowList extends AbstractContainerWidget {
        /**
         * render returns the translation key of a tooltip to show, or null.
         */
        private abstract class Row {
            abstract String render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, int rowTop, int listX, int listW);
        }

        /**
         * An entry row is a label on the left, with the editing widget and its reset button
         * aligned to the right by placeWidgets.
         */
        private class EntryRow extends Row {
            final String labelKey;
            final AbstractWidget widget;
            final Button resetButton;
            final Supplier<Boolean> isModified;
            /**
             * Opaque white, as an ARGB value.
             */
            private static final int color = 0xFFFFFFFF;

            EntryRow(String labelKey, AbstractWidget widget, Runnable onReset, Supplier<Boolean> isModified) {
                this.labelKey = labelKey;
                this.widget = widget;
                this.isModified = isModified;
                // The bounds only set the size; placeWidgets moves the button into place.
                this.resetButton = Button.builder(Component.literal("X"), button -> onReset.run())
                        .tooltip(Tooltip.create(Component.translatable("okhealthdamage.configuration.reset_button.tooltip")))
                        .bounds(0, 0, RESET_WIDTH, ROW_HEIGHT - 2)
                        .build();
            }

            @Override
            String render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, int rowTop, int listX, int listW) {
                // The hover test covers the whole row across the list width, not just the label.
                boolean hovered = mouseX >= listX && mouseX < listX + listW && mouseY >= rowTop && mouseY < rowTop + ROW_HEIGHT;
                if (hovered) {
                    guiGraphics.fill(listX, rowTop, listX + listW, rowTop + ROW_HEIGHT, 0x22FFFFFF);
                }
                guiGraphics.drawString(minecraft.font, Component.translatable(labelKey), listX + LABEL_X, rowTop + (ROW_HEIGHT - minecraft.font.lineHeight) / 2, color, true);
                // This is refreshed each frame, so the reset button is disabled whenever the value
                // equals its default.
                resetButton.active = isModified.get();
                widget.render(guiGraphics, mouseX, mouseY, partialTick);
                resetButton.render(guiGraphics, mouseX, mouseY, partialTick);
                // The tooltip key is the label key plus ".tooltip": "a.b" becomes "a.b.tooltip".
                return hovered ? labelKey + ".tooltip" : null;
            }
        }

        /**
         * A non-interactive row that draws a faint rule and an orange label. It adds nothing to
         * children().
         */
        private class HeaderRow extends Row {
            final String key;
            private static final int color = 0xFFFFAA00;

            HeaderRow(String key) {
                this.key = key;
            }

            @Override
            String render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, int rowTop, int listX, int listW) {
                // The header's slot is HEADER_HEIGHT + HEADER_PAD = 38 px tall, and the content is
                // drawn in its lower 20 px.
                final int top = rowTop + HEADER_PAD;
                guiGraphics.fill(listX + LABEL_X, top + 2, listX + listW - LABEL_X, top + 3, 0x44FFFFFF);
                // The label is vertically centred in the 20 px band and then moved 3 px down,
                // below the rule drawn at top + 2.
                guiGraphics.drawString(minecraft.font, Component.translatable(key), listX + LABEL_X, top + (HEADER_HEIGHT - minecraft.font.lineHeight) / 2 + 3, color, true);
                return null;
            }
        }

        /**
         * offsets.get(i) is row i's y position relative to the list top before scrolling, kept
         * parallel to rows. totalHeight is the running sum of row heights.
         */
        private final List<Row> rows = new ArrayList<>();
        private final List<Integer> offsets = new ArrayList<>();
        private int totalHeight = 0;
        /**
         * Pixels scrolled, kept between 0 and max(0, totalHeight - height) by the scroll handlers.
         * It is cast to int wherever a position is computed.
         */
        private double scroll = 0;
        private boolean draggingScrollbar = false;
        /**
         * Drag start values: the thumb tracks the absolute mouse distance from where the drag
         * began, not summed deltas.
         */
        private int scrollbarDragStartY = 0;
        private double scrollbarDragStartScroll = 0;
        /**
         * One reset action per entry, in insertion order, used by resetCurrentTab.
         */
        private final List<Runnable> resetters = new ArrayList<>();
        /**
         * The visible input targets, built lazily. It must be cleared whenever scroll or widget
         * positions change, or stale widgets would keep receiving clicks.
         */
        private List<GuiEventListener> cachedChildren = null;

        RowList(int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        }

        /**
         * Each onReset writes the default through its setter and updates its widget's display.
         */
        public void resetCurrentTab() {
            for (Runnable r : resetters) r.run();
            cachedChildren = null;
        }

        public boolean isAnyModified() {
            for (Row row : rows) {
                if (row instanceof EntryRow er && er.isModified.get()) return true;
            }
            return false;
        }

        /**
         * Only entries whose row overlaps the list area are included, so widgets scrolled out of
         * view, which the scissor hides, cannot be clicked. Each entry adds its widget and then
         * its reset button.
         */
        @Override
        public List<? extends GuiEventListener> children() {
            if (cachedChildren != null) return cachedChildren;
            List<GuiEventListener> list = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                if (!(rows.get(i) instanceof EntryRow er)) continue;
                int rowTop = getY() + offsets.get(i) - (int) scroll;
                // Example: with the list at y 32 and height 400, a row at offset 440 has rowTop
                // 472 and is skipped at scroll 0. At scroll 50 its rowTop is 422, so it is
                // included.
                if (rowTop + ROW_HEIGHT < getY() || rowTop > getY() + getHeight()) continue;
                list.add(er.widget);
                list.add(er.resetButton);
            }
            cachedChildren = list;
            return cachedChildren;
        }

        /**
         * Offsets come from the running total. A header followed by two entries gives offsets 0,
         * 38 and 60, with a totalHeight of 82.
         */
        public void addEntry(String labelKey, AbstractWidget widget, Runnable onReset, Supplier<Boolean> isModified) {
            offsets.add(totalHeight);
            rows.add(new EntryRow(labelKey, widget, onReset, isModified));
            resetters.add(onReset);
            totalHeight += ROW_HEIGHT;
        }

        /**
         * Each header takes 38 px: 20 for the label and 18 of padding above it.
         */
        public void addHeader(String key) {
            offsets.add(totalHeight);
            rows.add(new HeaderRow(key));
            totalHeight += HEADER_HEIGHT + HEADER_PAD; // HEADER_PAD adds spacing from rows above
        }

        // Configurable widgets

        public void addBoolean(String labelKey, Supplier<Boolean> getter, Consumer<Boolean> setter, boolean defaultValue) {
            // A two-state on/off button that shows only the value text. Each click passes the new
            // value to the setter.
            CycleButton<Boolean> button = CycleButton.booleanBuilder(Component.translatable("options.on"), Component.translatable("options.off"))
                    .withInitialValue(getter.get())
                    .displayOnlyValue()
                    .create(0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, Component.empty(), (b, v) -> setter.accept(v));
            addEntry(labelKey, button, () -> {
                setter.accept(defaultValue);
                // The setter is called first, then the button's display is synced to the default.
                button.setValue(defaultValue);
            }, () -> getter.get() != defaultValue);
        }

        public void addInt(String labelKey, Supplier<Integer> getter, Consumer<Integer> setter, int defaultValue, int min, int max) {
            // The range is computed as a long so max - min cannot overflow. For example,
            // Integer.MIN_VALUE..Integer.MAX_VALUE gives 4294967295 and takes the text-box path.
            long range = (long) max - min;
            if (range <= SLIDER_MAX_RANGE_INT) {
                // The one-element array lets the reset lambda, created outside the anonymous
                // slider, run code inside it that writes the slider's protected value field.
                final Runnable[] syncerRef = new Runnable[1];
                AbstractSliderButton slider = new AbstractSliderButton(0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, Component.empty(), normSlider(getter.get(), min, max)) {
                    {
                        // This instance initializer runs after the superclass constructor has set
                        // value, so the label shows the initial number right away.
                        updateMessage();
                        syncerRef[0] = () -> {
                            // Setting value directly does not call applyValue, so the setter is
                            // not called a second time; the reset lambda has already called it.
                            this.value = normSlider(defaultValue, min, max);
                            updateMessage();
                        };
                    }

                    @Override
                    protected void updateMessage() {
                        this.setMessage(Component.literal(String.valueOf(denormSliderInt(this.value, min, max))));
                    }

                    @Override
                    protected void applyValue() {
                        // The slider calls applyValue when the user changes it. The stored number
                        // is the rounded integer that the label also shows.
                        setter.accept(denormSliderInt(this.value, min, max));
                    }
                };
                addEntry(labelKey, slider, () -> {
                    setter.accept(defaultValue);
                    syncerRef[0].run();
                }, () -> getter.get() != defaultValue);
            } else {
                EditBox box = makeIntBox(getter, setter, min, max);
                addEntry(labelKey, box, () -> {
                    setter.accept(defaultValue);
                    box.setValue(String.valueOf(defaultValue));
                }, () -> getter.get() != defaultValue);
            }
        }

        /**
         * Doubles always use a text box, whatever their range.
         */
        public void addDouble(String labelKey, Supplier<Double> getter, Consumer<Double> setter, double defaultValue, double min, double max) {
            EditBox box = makeDoubleBox(getter, setter, min, max);
            addEntry(labelKey, box, () -> {
                setter.accept(defaultValue);
                box.setValue(String.valueOf(defaultValue));
            }, () -> getter.get() != defaultValue);
        }

        private EditBox makeIntBox(Supplier<Integer> getter, Consumer<Integer> setter, int min, int max) {
            EditBox box = new EditBox(minecraft.font, 0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, Component.empty());
            box.setValue(String.valueOf(getter.get()));
            // The filter accepts an empty string or a lone "-" so the user can clear the box or
            // start a negative number. Any other text must parse as a whole int.
            box.setFilter(s -> s.isEmpty() || s.equals("-") || isInt(s));
            box.setResponder(s -> {
                try {
                    int v = Integer.parseInt(s);
                    // Input that is out of range or unparseable is not written: the box keeps
                    // showing it while the setting keeps its last valid value. With range 0..10,
                    // typing "15" changes nothing, and "-" throws and is ignored.
                    if (v >= min && v <= max) setter.accept(v);
                } catch (NumberFormatException ignored) {
                }
            });
            return box;
        }

        private EditBox makeDoubleBox(Supplier<Double> getter, Consumer<Double> setter, double min, double max) {
            EditBox box = new EditBox(minecraft.font, 0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, Component.empty());
            // A current value above 9.999999999E9 is shown as that cap. The stored value only
            // changes if the user edits the box.
            box.setValue(String.valueOf(Math.min(getter.get(), 9.999999999E9)));
            // Double.parseDouble also accepts forms such as "1e5", "NaN", "Infinity" and a
            // trailing "d" or "f". NaN fails both range comparisons, so it is never stored.
            box.setFilter(s -> s.isEmpty() || s.equals("-") || isDouble(s));
            box.setResponder(s -> {
                try {
                    double v = Double.parseDouble(s);
                    if (v >= min && v <= max) setter.accept(v);
                } catch (NumberFormatException ignored) {
                }
            });
            return box;
        }

        private static boolean isInt(String s) {
            try {
                Integer.parseInt(s);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        private static boolean isDouble(String s) {
            try {
                Double.parseDouble(s);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /**
         * Maps v into the range 0..1. For example, 25 in 0..100 gives 0.25. Out-of-range values
         * are clamped, and min equal to max gives 0.
         */
        private static double normSlider(double v, double min, double max) {
            return max > min ? Mth.clamp((v - min) / (max - min), 0.0, 1.0) : 0.0;
        }

        /**
         * Example: t 0.25 in 0..100 gives 25. In 0..3, t 0.5 gives 1.5, which Math.round turns
         * into 2.
         */
        private static int denormSliderInt(double t, int min, int max) {
            return (int) Math.round(min + t * (max - min));
        }

        /**
         * Cycles through the constants in declaration order. The label comes from
         * getTranslatedName when the enum implements TranslatableEnum, and from the constant's
         * name otherwise.
         */
        public <T extends Enum<T>> void addEnum(String labelKey, Class<T> cls, Supplier<T> getter, Consumer<T> setter, T defaultValue) {
            CycleButton<T> button = CycleButton.builder((Function<T, Component>) t -> t instanceof TranslatableEnum te ? te.getTranslatedName() : Component.literal(t.name()))
                    .withValues(cls.getEnumConstants())
                    .withInitialValue(getter.get())
                    .displayOnlyValue()
                    .create(0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, Component.empty(), (b, v) -> setter.accept(v));
            addEntry(labelKey, button, () -> {
                setter.accept(defaultValue);
                button.setValue(defaultValue);
            }, () -> getter.get() != defaultValue);
        }

        /**
         * Every keystroke is written through the setter, with up to 256 characters. The modified
         * check uses equals, so it compares content.
         */
        public void addString(String labelKey, Supplier<String> getter, Consumer<String> setter, String defaultValue) {
            EditBox box = new EditBox(minecraft.font, 0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, Component.empty());
            box.setMaxLength(256);
            box.setValue(getter.get());
            box.setResponder(setter::accept);
            addEntry(labelKey, box, () -> {
                setter.accept(defaultValue);
                box.setValue(defaultValue);
            }, () -> !getter.get().equals(defaultValue));
        }

        /**
         * The button shows the hex text with a colour swatch and opens a picker screen. The
         * picker's result updates the button and the setter.
         */
        public void addColor(String labelKey, Supplier<String> getter, Consumer<String> setter, String defaultValue) {
            ColorButton button = new ColorButton(labelKey, getter.get(), setter::accept);
            addEntry(labelKey, button, () -> {
                setter.accept(defaultValue);
                button.setHex(defaultValue);
            }, () -> !getter.get().equals(defaultValue));
        }

        /**
         * Shows the current style's translated name. Pressing it opens a picker whose result
         * updates both the button and the setter.
         */
        public void addBarStyle(String labelKey, Supplier<HealthBarStyle> getter, Consumer<HealthBarStyle> setter, HealthBarStyle defaultValue) {
            BarStyleButton button = new BarStyleButton(getter.get(), setter::accept);
            addEntry(labelKey, button, () -> {
                setter.accept(defaultValue);
                button.setStyle(defaultValue);
            }, () -> getter.get() != defaultValue);
        }

        /**
         * The button label receives the list's size when the row is built. Because returning from
         * the sub-screen reruns init, the count is rebuilt each time.
         */
        public void addStringList(String labelKey, Supplier<List<? extends String>> getter, Consumer<List<? extends String>> setter, List<String> defaultValues) {
            Button button = Button.builder(Component.translatable("okhealthdamage.configuration.edit_list", getter.get().size()), b -> {
                saveScrollState();
                // doSave is passed as the sub-screen's onSave, so closing the list screen with
                // Escape persists the changes.
                minecraft.setScreen(new StringListScreen(CustomConfigScreen.this, labelKey, getter, setter, defaultValues, CustomConfigScreen.this::doSave));
            }).bounds(0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2).build();
            // The reset passes a copy of the defaults to the setter. The modified check copies the
            // current list and compares it element by element, in order.
            addEntry(labelKey, button, () -> setter.accept(new ArrayList<>(defaultValues)),
                    () -> !new ArrayList<>(getter.get()).equals(defaultValues));
        }

        /**
         * Entries are right-aligned. With list x 182 and width 490, resetX = 182 + 490 - 8 - 20 =
         * 644 and widgetX = 644 - 2 - 150 = 492. The +1 centres the 20 px widgets in the 22 px
         * rows.
         */
        void placeWidgets() {
            cachedChildren = null;
            int widgetX = getX() + getWidth() - RIGHT_PAD - RESET_WIDTH - 2 - WIDGET_WIDTH;
            int resetX = getX() + getWidth() - RIGHT_PAD - RESET_WIDTH;
            for (int i = 0; i < rows.size(); i++) {
                if (!(rows.get(i) instanceof EntryRow er)) continue;
                final int y = getY() + offsets.get(i) - (int) scroll + 1;
                er.widget.setX(widgetX);
                er.widget.setY(y);
                er.resetButton.setX(resetX);
                er.resetButton.setY(y);
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            int maxScroll = Math.max(0, totalHeight - getHeight());
            if (maxScroll > 0 && button == 0) {
                int barX = getX() + getWidth() - 4;
                // The thumb's size matches the visible fraction, with a minimum of 20 px: height
                // 400 and total 800 give 200.
                int thumbH = Math.max(20, getHeight() * getHeight() / totalHeight);
                // The scroll fraction is mapped onto the free track length, then clamped so the
                // thumb stays inside the list.
                int thumbY = Mth.clamp(getY() + (int) (scroll / maxScroll * (getHeight() - thumbH)), getY(), getY() + getHeight() - thumbH);
                // The hit area is 6 px wide, starting 4 px before the list's right edge.
                if (mouseX >= barX && mouseX < barX + 6 && mouseY >= thumbY && mouseY < thumbY + thumbH) {
                    draggingScrollbar = true;
                    scrollbarDragStartY = (int) mouseY;
                    scrollbarDragStartScroll = scroll;
                    return true;
                }
            }
            // Clicks outside the list are not passed to its children.
            return isMouseOver(mouseX, mouseY) && super.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (draggingScrollbar) {
                int maxScroll = Math.max(0, totalHeight - getHeight());
                int thumbH = Math.max(20, getHeight() * getHeight() / totalHeight);
                // Example: height 400, total 800 and a 200 px thumb give 400 / 200, so each pixel
                // of mouse movement scrolls 2 px of content.
                double scrollPerPixel = (double) maxScroll / (getHeight() - thumbH);
                scroll = Mth.clamp(scrollbarDragStartScroll + (mouseY - scrollbarDragStartY) * scrollPerPixel, 0, maxScroll);
                placeWidgets();
                return true;
            }
            return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            int maxScroll = Math.max(0, totalHeight - getHeight());
            // Positive scrollY means the wheel moved up, so scroll decreases; one notch of 1.0
            // moves 16 px. The event is always reported as handled.
            scroll = Mth.clamp(scroll - scrollY * SCROLL_SPEED, 0, maxScroll);
            placeWidgets();
            return true;
        }

        @Override
        public boolean mouseReleased(double mouseX, double mouseY, int button) {
            // Any release ends a scrollbar drag, whichever button it was.
            draggingScrollbar = false;
            return super.mouseReleased(mouseX, mouseY, button);
        }

        @Override
        protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The scissor clips rows that are partly outside the list area.
            guiGraphics.enableScissor(getX(), getY(), getX() + getWidth(), getY() + getHeight());
            String tooltip = null;
            for (int j = 0; j < rows.size(); j++) {
                int rowTop = getY() + offsets.get(j) - (int) scroll;
                // This visibility test matches the one in children(), so what is drawn and what
                // takes clicks agree.
                if (rowTop + ROW_HEIGHT < getY() || rowTop > getY() + getHeight()) continue;
                String rowTooltip = rows.get(j).render(guiGraphics, mouseX, mouseY, partialTick, rowTop, getX(), getWidth());
                if (rowTooltip != null) tooltip = rowTooltip;
            }
            guiGraphics.disableScissor();
            // The tooltip is drawn after the scissor is disabled so it is not clipped, and one row
            // height below the cursor.
            if (tooltip != null) {
                guiGraphics.renderComponentTooltip(minecraft.font,
                        List.of(Component.translatable(tooltip)), mouseX, mouseY + ROW_HEIGHT);
            }
            int maxScroll = Math.max(0, totalHeight - getHeight());
            if (maxScroll > 0) {
                int barX = getX() + getWidth() - 4;
                int thumbH = Math.max(20, getHeight() * getHeight() / totalHeight);
                int thumbY = Mth.clamp(getY() + (int) (scroll / maxScroll * (getHeight() - thumbH)), getY(), getY() + getHeight() - thumbH);
                // The faint track is drawn first and the brighter thumb on top of it.
                guiGraphics.fill(barX, getY(), barX + 6, getY() + getHeight(), 0x44FFFFFF);
                guiGraphics.fill(barX, thumbY, barX + 6, thumbY + thumbH, 0xAAFFFFFF);
            }
        }
    }

    /**
     * Keeps the hex string for the swatch and a label key for the picker's title.
     */
    private class ColorButton extends AbstractButton {
        private String hex;
        private String labelKey;
        private final Consumer<String> onPick;

        public ColorButton(String labelKey, String initialHex, Consumer<String> onPick) {
            super(0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, Component.literal(initialHex));
            this.hex = initialHex;
            this.labelKey = labelKey;
            this.onPick = onPick;
        }

        void setHex(String newHex) {
            this.hex = newHex;
            this.setMessage(Component.literal(newHex));
        }

        @Override
        public void onPress() {
            saveScrollState();
            minecraft.setScreen(new ColorPickerScreen(
                    CustomConfigScreen.this,
                    Component.translatable(labelKey),
                    this.getMessage().getString(),
                    picked -> {
                        setHex(picked);
                        onPick.accept(picked);
                    }
            ));
        }

        @Override
        protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
            // A 14 px swatch at the button's left. OR-ing with 0xFF000000 forces the parsed colour
            // to full alpha.
            guiGraphics.fill(this.getX() + 3, this.getY() + 3,
                    this.getX() + 17, this.getY() + this.getHeight() - 3,
                    0xFF000000 | ModUtil.parseColor(hex));
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }
    }

    /**
     * Keeps the selected HealthBarStyle, shows its translated name and passes picks to the setter.
     */
    private class BarStyleButton extends AbstractButton {
        private HealthBarStyle style;
        private final Consumer<HealthBarStyle> onPick;

        public BarStyleButton(HealthBarStyle initialStyle, Consumer<HealthBarStyle> onPick) {
            super(0, 0, WIDGET_WIDTH, ROW_HEIGHT - 2, initialStyle.getTranslatedName());
            this.style = initialStyle;
            this.onPick = onPick;
        }

        void setStyle(HealthBarStyle newStyle) {
            this.style = newStyle;
            this.setMessage(newStyle.getTranslatedName());
        }

        @Override
        public void onPress() {
            saveScrollState();
            minecraft.setScreen(new BarPickerScreen(CustomConfigScreen.this, style, picked -> {
                setStyle(picked);
                onPick.accept(picked);
            }));
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }
    }

    /**
     * Edits a working copy of a string list. Every change pushes a copy through the setter at
     * once. onSave runs only from onClose; the Done button calls setScreen directly and does not
     * run it.
     */
    private static class StringListScreen extends Screen {
        private final Screen parent;
        private final Supplier<List<? extends String>> getter;
        private final Consumer<List<? extends String>> setter;
        private final List<String> entries;
        private final List<String> defaultValues;
        private final Runnable onSave;
        /**
         * Every widget's y position includes this offset, so any change to it requires
         * rebuildWidgets.
         */
        private double scroll = 0;

        StringListScreen(Screen parent, String titleKey, Supplier<List<? extends String>> getter, Consumer<List<? extends String>> setter, List<String> defaultValues, Runnable onSave) {
            super(Component.translatable(titleKey));
            this.parent = parent;
            this.getter = getter;
            this.setter = setter;
            this.entries = new ArrayList<>(getter.get());
            this.defaultValues = new ArrayList<>(defaultValues);
            this.onSave = onSave;
        }

        @Override
        protected void init() {
            rebuildWidgets();
        }

        @Override
        protected void rebuildWidgets() {
            // All widgets are recreated from entries, with positions computed from the current
            // scroll.
            clearWidgets();
            int contentX = Math.max(0, (this.width - CONTENT_MAX_WIDTH) / 2);
            int contentW = Math.min(this.width, CONTENT_MAX_WIDTH);
            int editButtonWidth = contentW - 80;
            for (int i = 0; i < entries.size(); i++) {
                final int index = i;
                // Rows start at y 30 and are spaced 24 px apart, so index 2 at scroll 0 sits at y
                // 78.
                final int rowY = 30 + i * (ROW_HEIGHT + 2) - (int) scroll;
                final EditBox box = new EditBox(minecraft.font, contentX + LABEL_X, rowY, editButtonWidth, ROW_HEIGHT - 2, Component.empty());
                box.setMaxLength(256);
                box.setValue(entries.get(index));
                // The index is fixed when the box is built. It stays correct because every removal
                // rebuilds all boxes with new indexes.
                box.setResponder(s -> {
                    entries.set(index, s);
                    commit();
                });
                addRenderableWidget(box);
                addRenderableWidget(Button.builder(Component.literal("-"), b -> {
                            // The list is rebuilt after a removal so the rows below shift up and
                            // their captured indexes are renewed.
                            entries.remove(index);
                            rebuildWidgets();
                            commit();
                        })
                        .bounds(contentX + editButtonWidth + 12, rowY, 60, ROW_HEIGHT - 2)
                        .build());
            }
            int addY = 30 + entries.size() * (ROW_HEIGHT + 2) - (int) scroll;
            addRenderableWidget(Button.builder(Component.literal("+"), b -> {
                        entries.add("");
                        rebuildWidgets();
                        commit();
                    })
                    .bounds(contentX + LABEL_X, addY, 100, ROW_HEIGHT - 2)
                    .build());
            int buttonY = this.height - 28;
            final Button resetButton = Button.builder(Component.translatable("okhealthdamage.configuration.reset_button"), b -> {
                        entries.clear();
                        entries.addAll(defaultValues);
                        commit();
                        rebuildWidgets();
                    })
                    .bounds(contentX + contentW / 2 - 76, buttonY, 74, ROW_HEIGHT - 2)
                    .build();
            // Computed only when the widgets are built, so typing that does not rebuild leaves
            // this state unchanged until the next rebuild.
            resetButton.active = !entries.equals(defaultValues);
            addRenderableWidget(resetButton);
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> minecraft.setScreen(parent))
                    .bounds(contentX + contentW / 2 + 2, buttonY, 74, ROW_HEIGHT - 2)
                    .build());
        }

        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            renderBackground(guiGraphics, mouseX, mouseY, partialTick);
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            guiGraphics.drawCenteredString(minecraft.font, title, width / 2, 8, 0xFFFFFF);
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            // 80 px of the screen is left for the title and button areas. Example: 20 entries are
            // 480 px tall, and with height 300 maxScroll is 480 - 220 = 260.
            int maxScroll = Math.max(0, entries.size() * (ROW_HEIGHT + 2) - (this.height - 80));
            scroll = Mth.clamp(scroll - scrollY * SCROLL_SPEED, 0, maxScroll);
            // Positions are fixed when widgets are built, so scrolling requires recreating them.
            rebuildWidgets();
            return true;
        }

        @Override
        public void onClose() {
            onSave.run();
            minecraft.setScreen(parent);
        }

        /**
         * A fresh copy is passed so the receiver never holds the live entries list.
         */
        private void commit() {
            setter.accept(new ArrayList<>(entries));
        }
    }
}

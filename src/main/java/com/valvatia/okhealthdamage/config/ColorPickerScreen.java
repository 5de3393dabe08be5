package com.valvatia.okhealthdamage.config;

import com.valvatia.okhealthdamage.util.ModUtil;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Full-screen picker for a #RRGGBB colour: a hex box, a swatch of the typed colour, and centered
 * Cancel and Select buttons.
 */
public class ColorPickerScreen extends Screen {

    private static final int BOX_W = 100;
    private static final int SWATCH_SIZE = 40;
    /**
     * Buttons sit at height - 28, as in BarPickerScreen.
     */
    private static final int BTN_H = 28;

    // Dependencies
    private final Screen parent;
    private final Consumer<String> onPick;
    private final String initialHex;

    private EditBox hexBox;
    private Button selectButton;

    public ColorPickerScreen(Screen parent, Component title, String initialHex, Consumer<String> onPick) {
        super(title);
        this.parent = parent;
        this.initialHex = initialHex;
        this.onPick = onPick;
    }

    private static boolean isValidHex(String s) {
        return s.matches("#[0-9a-fA-F]{6}");
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        int btnY = height - BTN_H;
        // init runs again on resize, so what was typed is kept.
        String hex = hexBox != null ? hexBox.getValue() : initialHex;

        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose())
                .bounds(centerX - 76, btnY, 74, 20).build());
        selectButton = addRenderableWidget(Button.builder(
                        Component.translatable("okhealthdamage.configuration.color_picker.select"),
                        b -> {
                            // The callback runs before returning, so the parent shows the new colour.
                            onPick.accept(hexBox.getValue());
                            minecraft.setScreen(parent);
                        })
                .bounds(centerX + 2, btnY, 74, 20).build());

        hexBox = addRenderableWidget(new EditBox(font, centerX - BOX_W / 2, 40, BOX_W, 20, Component.empty()));
        hexBox.setMaxLength(7);
        // Only '#' and hex digits can be typed; Select is active only for a full #RRGGBB.
        hexBox.setFilter(s -> s.matches("[#0-9a-fA-F]*"));
        hexBox.setValue(hex);
        hexBox.setResponder(s -> selectButton.active = isValidHex(s));
        selectButton.active = isValidHex(hexBox.getValue());
        setFocused(hexBox);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        renderBackground(g, mouseX, mouseY, pt);
        super.render(g, mouseX, mouseY, pt);
        g.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);

        // Swatch of the typed colour, as ModUtil.parseColor reads it.
        int swatchX = width / 2 - SWATCH_SIZE / 2;
        g.fill(swatchX, 70, swatchX + SWATCH_SIZE, 70 + SWATCH_SIZE, 0xFF000000 | ModUtil.parseColor(hexBox.getValue()));
        g.renderOutline(swatchX, 70, SWATCH_SIZE, SWATCH_SIZE, 0xFFC9C9C9);
    }

    /**
     * Escape and Cancel go back to the parent without picking.
     */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}

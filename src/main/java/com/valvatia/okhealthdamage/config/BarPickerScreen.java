/*
 * Lets the player choose a HealthBarStyle from a scrolling grid that previews each style as a
 * boss-sized and a normal-sized bar through SharedBarLogic. Clicking a cell only changes pending;
 * Select passes pending to the onSelect callback and returns to the parent, while Cancel and
 * Escape return without calling it. render recomputes hovered every frame and mouseClicked reads
 * it, so a click picks the cell that was under the cursor in the last frame. The wheel, the
 * scrollbar drag and the layout helpers share scrollY, always kept within zero and maxScrollY().
 */
package com.valvatia.okhealthdamage.config;

import com.mojang.blaze3d.systems.RenderSystem;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.util.HealthBarStyle;
import com.valvatia.okhealthdamage.util.SharedBarLogic;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;

/**
 * Full-screen overlay for selecting a health bar style.
 * Layout: grid of styles, top-aligned, scrollable. Centered bottom buttons.
 */
public class BarPickerScreen extends Screen {

    /**
     * The column count, grid centering and scrollbar x all derive from this width plus CELL_PAD.
     */
    private static final int CELL_W = 212;

    private static final int CELL_H = 64;
    private static final int CELL_PAD = 8;

    // Preview bar renderer dimensions
    private static final int BOSS_PREVIEW_W = 196;
    private static final int BOSS_PREVIEW_H = 16;
    private static final int NORMAL_PREVIEW_W = 64;
    private static final int NORMAL_PREVIEW_H = 8;
    private static final int PREVIEW_GAP = 4;

    private static final int BTN_H = 28;
    /**
     * Top of the visible grid band and of the scissor region; a scrollY of zero puts the first row
     * exactly here.
     */
    private static final int GRID_TOP = 64;
    private static final int GRID_PAD_BOTTOM = 8;
    /**
     * Pixels moved per wheel notch.
     */
    private static final int SCROLL_SPEED = 16;

    // Dependencies
    private final Screen parent;
    /**
     * Invoked only by the Select button, with the pending style.
     */
    private final Consumer<HealthBarStyle> onSelect;
    private HealthBarStyle selected;

    // State
    private HealthBarStyle pending;
    /**
     * Rebuilt during each render; it is null when the cursor is over no cell or outside the
     * visible band.
     */
    private HealthBarStyle hovered = null;
    /**
     * Reset to DEFAULT each time init runs, so the preview mode is never saved.
     */
    private OkConfig.ClientConfig.BarColorMode previewColorMode;
    /**
     * Sample entities rotated through in the mob-egg preview modes.
     */
    private static final EntityType<?>[] PREVIEW_ENTITY_TYPES = {
            EntityType.ZOMBIE, EntityType.CREEPER, EntityType.SKELETON,
            EntityType.WARDEN, EntityType.MAGMA_CUBE, EntityType.BLAZE,
            EntityType.WITCH, EntityType.PIG, EntityType.SHEEP
    };
    private int previewEntityIndex = 0;
    /**
     * Ticks since the last index advance; it only counts in mob-egg modes.
     */
    private int previewEntityTickCounter = 0;
    /**
     * Scroll offset in pixels, zero at the top. mouseScrolled's parameter shares this name, so
     * that method writes this.scrollY.
     */
    private double scrollY = 0;
    private boolean draggingScrollbar = false;
    /**
     * The drag anchor (mouse y and scrollY at the press) lets each drag event apply the total
     * movement since the press instead of accumulating per-event deltas.
     */
    private int scrollbarDragStartY = 0;
    private double scrollbarDragStartScroll = 0;

    private Button cancelButton;
    private Button selectButton;
    private Button switchColorModeButton;

    public BarPickerScreen(Screen parent, HealthBarStyle current, Consumer<HealthBarStyle> onSelect) {
        super(Component.translatable("okhealthdamage.configuration.bar_picker.title"));
        this.parent = parent;
        this.onSelect = onSelect;
        // The incoming style seeds both selected and pending, so its cell starts highlighted.
        this.selected = current;
        this.pending = current;
    }

    @Override
    public void tick() {
        super.tick();

        if (previewColorMode == OkConfig.ClientConfig.BarColorMode.MOB_EGG ||
                previewColorMode == OkConfig.ClientConfig.BarColorMode.MOB_EGG_INVERT) {
            previewEntityTickCounter++;
            // Advances once per 20 ticks; the modulo wraps index 8 back to 0 across the nine
            // entries.
            if (previewEntityTickCounter >= 20) {
                previewEntityTickCounter = 0;
                previewEntityIndex = (previewEntityIndex + 1) % PREVIEW_ENTITY_TYPES.length;
            }
        }
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        // Buttons are 20 high inside a BTN_H band of 28, leaving 8 pixels below them.
        int btnY = height - BTN_H;

        previewColorMode = OkConfig.ClientConfig.BarColorMode.DEFAULT;
        // The three buttons span centerX-140 to centerX+140: switch 124 wide, then Cancel and
        // Select 74 wide each, with 4-pixel gaps.
        switchColorModeButton = addRenderableWidget(Button.builder(
                Component.translatable("okhealthdamage.configuration.bar_picker.switch_color_mode"),
                b -> switchColorMode()).bounds(centerX - 140, btnY, 124, 20).build());

        // Cancel and Select buttons at bottom center
        cancelButton = addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> minecraft.setScreen(parent))
                .bounds(centerX - 12, btnY, 74, 20).build());

        selectButton = addRenderableWidget(Button.builder(
                        Component.translatable("okhealthdamage.configuration.bar_picker.select"),
                        b -> {
                            // The callback runs before the parent is shown again.
                            onSelect.accept(pending);
                            selected = pending;
                            minecraft.setScreen(parent);
                        })
                .bounds(centerX + 66, btnY, 74, 20).build());
    }

    /**
     * Escape goes back to the parent without picking, as Cancel does.
     */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Widgets are drawn here first and again at the end, so the buttons end up above the grid.
        super.render(g, mouseX, mouseY, pt);

        // Title
        g.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("okhealthdamage.configuration.bar_picker.info1"), width / 2, 32, 0xAAAAAA);

        // Stays null outside mob-egg modes and is passed to both previews either way.
        EntityType<?> previewEntity = null;
        if (previewColorMode == OkConfig.ClientConfig.BarColorMode.MOB_EGG ||
                previewColorMode == OkConfig.ClientConfig.BarColorMode.MOB_EGG_INVERT) {
            previewEntity = PREVIEW_ENTITY_TYPES[previewEntityIndex];
            g.drawCenteredString(font, Component.translatable("okhealthdamage.configuration.bar_picker.color_mode").append(previewColorMode.getTranslatedName()).append(" (" + PREVIEW_ENTITY_TYPES[previewEntityIndex].toString() + ")"), width / 2, 48, 0xFFFFFF);
        } else {
            g.drawCenteredString(font, Component.translatable("okhealthdamage.configuration.bar_picker.color_mode").append(previewColorMode.getTranslatedName()), width / 2, 48, 0xFFFFFF);
        }



        // Grid of style cells
        HealthBarStyle[] styles = HealthBarStyle.values();
        int gridStartX = gridStartX();
        int gridStartY = gridStartY();

        hovered = null;
        RenderSystem.enableBlend();

        // Clip grid to the scrollable region so scrolled cells
        // don't bleed into the title area.
        g.enableScissor(0, GRID_TOP, width, height - BTN_H - GRID_PAD_BOTTOM);

        for (int i = 0; i < styles.length; i++) {
            HealthBarStyle style = styles[i];
            // Row-major: with three columns, index 4 lands at column 1, row 1.
            int col = i % columns();
            int row = i / columns();
            int cellX = gridStartX + col * (CELL_W + CELL_PAD);
            int cellY = gridStartY + row * (CELL_H + CELL_PAD);

            // The band checks stop cells that are scrolled under the title or buttons, and
            // scissored out of view, from counting as hovered.
            boolean isCellHovered = mouseX >= cellX && mouseX < cellX + CELL_W && mouseY >= cellY && mouseY < cellY + CELL_H && mouseY >= GRID_TOP && mouseY < height - BTN_H - GRID_PAD_BOTTOM;
            boolean isSelected = style == pending;
            if (isCellHovered) hovered = style;

            // Cell background
            int bg = isSelected ? 0xFF292929 : isCellHovered ? 0xFF1E1E1E : 0xFF141414;
            g.fill(cellX, cellY, cellX + CELL_W, cellY + CELL_H, bg);

            // Cell border
            int border = isSelected ? 0xFFC9C9C9 : isCellHovered ? 0xFF555555 : 0xFF333333;
            g.renderOutline(cellX, cellY, CELL_W, CELL_H, border);

            // The shader color is reset to white before and after each preview so that no tint
            // carries from one draw into the next.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // Boss bar preview (top area)
            int previewTotalH = BOSS_PREVIEW_H + PREVIEW_GAP + NORMAL_PREVIEW_H;
            int bossPx = cellX + CELL_PAD;
            // The boss bar, gap, normal bar and name line are centered vertically and then raised
            // 4. With a lineHeight of 9: (64-28-9)/2-4 = 9, so the normal bar sits at 29 and the
            // name at 51.
            int bossPy = cellY + (CELL_H - previewTotalH - font.lineHeight) / 2 - 4;
            int bossFill = 127;
            SharedBarLogic.drawBarAndBackground(g, style.textures, bossPx, bossPy, BOSS_PREVIEW_W, BOSS_PREVIEW_H, bossFill, 0, 1.0f, true, 1.0f, previewEntity, previewColorMode, 100, 100);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // Normal bar preview, centered below the boss bar
            int npx = cellX + (CELL_W - NORMAL_PREVIEW_W) / 2;
            int npy = bossPy + BOSS_PREVIEW_H + PREVIEW_GAP;
            int normalFill = 41;
            SharedBarLogic.drawBarAndBackground(g, style.textures, npx, npy, NORMAL_PREVIEW_W, NORMAL_PREVIEW_H, normalFill, 0, 1.0f, false, 1.0f, previewEntity, previewColorMode, 100, 100);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // Style name at the bottom
            Component styleName = style.getTranslatedName();
            int nameColor = isSelected ? 0xFFC9C9C9 : isCellHovered ? 0xFFCCCCCC : 0xFF888888;
            // The name is centered horizontally, with its baseline row 4 pixels above the cell
            // bottom.
            g.drawString(font, styleName, cellX + CELL_W / 2 - font.width(styleName) / 2, cellY + CELL_H - font.lineHeight - 4, nameColor, true);
        }

        g.disableScissor();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        // Scrollbar
        int maxScroll = maxScrollY();
        // The scrollbar appears only when the grid is taller than the band.
        if (maxScroll > 0) {
            int availH = height - BTN_H - GRID_PAD_BOTTOM - GRID_TOP;
            int totalGridH = totalGridHeight();
            // Placed 4 pixels right of the last column's right edge.
            int sbX = gridStartX + columns() * (CELL_W + CELL_PAD) - CELL_PAD + 4;
            // Thumb height scales with the visible fraction, with a minimum of 20; for example, a
            // band of 200 and a grid of 400 give 100.
            int sbH = Math.max(20, availH * availH / totalGridH);
            // Maps scrollY/maxScroll onto the free track length, so the thumb touches the bottom
            // at maximum scroll.
            int sbY = GRID_TOP + Mth.clamp((int) ((scrollY / maxScroll) * (availH - sbH)), 0, availH - sbH);
            g.fill(sbX, GRID_TOP, sbX + 6, height - BTN_H - GRID_PAD_BOTTOM, 0x44FFFFFF);
            g.fill(sbX, sbY, sbX + 6, sbY + sbH, 0xAAFFFFFF);
        }

        // Render the buttons
        cancelButton.render(g, mouseX, mouseY, pt);
        selectButton.render(g, mouseX, mouseY, pt);
        switchColorModeButton.render(g, mouseX, mouseY, pt);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Positive wheel values (scrolling up) lower scrollY; the event is always consumed.
        this.scrollY = Mth.clamp(this.scrollY - scrollY * SCROLL_SPEED, 0, maxScrollY());
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button drags the scrollbar or picks cells.
        if (button == 0) {
            // Scrollbar drag
            int maxScroll = maxScrollY();
            if (maxScroll > 0) {
                int availH = height - BTN_H - GRID_PAD_BOTTOM - GRID_TOP;
                int sbH = Math.max(20, availH * availH / totalGridHeight());
                int sbY = GRID_TOP + Mth.clamp((int) ((scrollY / maxScroll) * (availH - sbH)), 0, availH - sbH);
                int sbX = gridStartX() + columns() * (CELL_W + CELL_PAD) - CELL_PAD + 4;
                if (mouseX >= sbX && mouseX < sbX + 6 && mouseY >= sbY && mouseY < sbY + sbH) {
                    draggingScrollbar = true;
                    scrollbarDragStartY = (int) mouseY;
                    scrollbarDragStartScroll = scrollY;
                    return true;
                }
            }

            // Cell click
            if (hovered != null) {
                pending = hovered;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar) {
            int maxScroll = maxScrollY();
            int availH = height - BTN_H - GRID_PAD_BOTTOM - GRID_TOP;
            int sbH = Math.max(20, availH * availH / totalGridHeight());
            // Converts thumb pixels to scroll pixels; for example, maxScroll 200 with 100 free
            // track pixels gives 2 per mouse pixel.
            double ratio = (double) maxScroll / (availH - sbH);
            scrollY = Mth.clamp(scrollbarDragStartScroll + (mouseY - scrollbarDragStartY) * ratio, 0, maxScroll);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends a drag.
        draggingScrollbar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void switchColorMode() {
        // Resetting the counter and index makes each mob-egg mode start from the first sample
        // entity.
        previewColorMode = previewColorMode.next();
        previewEntityTickCounter = 0;
        previewEntityIndex = 0;
    }

    // Layout helpers
    private int gridStartX() {
        // Centers the grid's full width; three columns take 3*212 + 2*8 = 652 pixels.
        return (width - (columns() * CELL_W + (columns() - 1) * CELL_PAD)) / 2;

    }

    private int gridStartY() {
        return GRID_TOP - (int) scrollY;
    }

    private int totalGridHeight() {
        // Rows are rounded up; for example, 7 styles in 3 columns give 3 rows, for 3*64 + 2*8 =
        // 208 pixels.
        int rows = (int) Math.ceil((float) HealthBarStyle.values().length / columns());
        return rows * CELL_H + (rows - 1) * CELL_PAD;
    }

    private int maxScrollY() {
        // The visible band is the screen height minus 100 (BTN_H 28, GRID_PAD_BOTTOM 8 and
        // GRID_TOP 64); a grid that fits gives zero.
        return Math.max(0, totalGridHeight() - (height - BTN_H - GRID_PAD_BOTTOM - GRID_TOP));
    }

    private int columns() {
        int availW = width - CELL_PAD * 4;
        // Width 700 leaves 668, and 668/220 gives 3 columns; width 427 gives 1, and the result
        // never exceeds 3.
        int cols = Math.max(1, availW / (CELL_W + CELL_PAD));
        return Math.clamp(cols, 1, 3);
    }
}

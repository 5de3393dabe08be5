// Stand-in for the host: GUI drawing, recorded as readable lines.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final List<String> drawn;

    public GuiGraphics(List<String> drawn) {
        this.drawn = drawn;
    }

    public void record(String line) {
        drawn.add(line);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(String.format("fill %d,%d,%d,%d color=#%08X", x1, y1, x2, y2, color));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        record(String.format("outline %d,%d %dx%d color=#%08X", x, y, width, height, color));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        float[] c = RenderSystem.getShaderColor();
        boolean exists = GuiGraphics.class.getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) != null;
        record(String.format(Locale.ROOT, "blit %s exists=%s at=%d,%d size=%dx%d uv=%.0f,%.0f tex=%dx%d shader=%.3f,%.3f,%.3f,%.3f",
                texture, exists, x, y, width, height, u, v, texWidth, texHeight, c[0], c[1], c[2], c[3]));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        record(String.format("text %s at=%d,%d color=#%08X%s", Font.describe(text.getVisualOrderText()), x, y, color, shadow ? " shadow" : ""));
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) record(String.format("tooltip \"%s\" at=%d,%d", line.getString(), x, y));
    }

    /**
     * Only records the rectangle; the real method pushes it onto a scissor stack that
     * disableScissor pops.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        record(String.format("scissor %d,%d,%d,%d", x1, y1, x2, y2));
    }

    public void disableScissor() {
        record("scissor off");
    }

    /**
     * Does nothing here; the real method draws everything batched so far.
     */
    public void flush() {
    }
}

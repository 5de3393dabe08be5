// Stand-in for the host: a fixed-width font (6 px a glyph, 7 when bold, 9 px lines) that records what it draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public final int lineHeight = 9;

    /**
     * Every glyph is 6 wide, or 7 when bold; the real font uses each glyph's own advance.
     */
    private static int glyphWidth(Style style) {
        return style.isBold() ? 7 : 6;
    }

    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    public int width(FormattedCharSequence text) {
        int[] w = {0};
        text.accept((pos, style, cp) -> {
            w[0] += glyphWidth(style);
            return true;
        });
        return w[0];
    }

    /** Breaks the text into lines no wider than maxWidth, glyph by glyph. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<List<Object[]>> lines = new ArrayList<>();
        List<Object[]> line = new ArrayList<>();
        int[] lineWidth = {0};
        text.getVisualOrderText().accept((pos, style, cp) -> {
            // Breaks glyph by glyph, so a word can be cut in the middle; the real font prefers to
            // break at spaces.
            if (!line.isEmpty() && lineWidth[0] + glyphWidth(style) > maxWidth) {
                lines.add(new ArrayList<>(line));
                line.clear();
                lineWidth[0] = 0;
            }
            line.add(new Object[]{style, cp});
            lineWidth[0] += glyphWidth(style);
            return true;
        });
        lines.add(line);
        List<FormattedCharSequence> result = new ArrayList<>();
        for (List<Object[]> glyphs : lines) {
            result.add(sink -> {
                for (int i = 0; i < glyphs.size(); i++) {
                    if (!sink.accept(i, (Style) glyphs.get(i)[0], (Integer) glyphs.get(i)[1])) return false;
                }
                return true;
            });
        }
        return result;
    }

    /** The text and the style of its first glyph, as a readable line. */
    static String describe(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        Style[] first = {null};
        text.accept((pos, style, cp) -> {
            if (first[0] == null) first[0] = style;
            sb.appendCodePoint(cp);
            return true;
        });
        Style s = first[0] != null ? first[0] : Style.EMPTY;
        return "\"" + sb + "\" style-color=" + (s.getColor() == null ? "none" : String.format("#%06X", s.getColor().getValue()))
                + " font=" + s.getFont() + (s.isBold() ? " bold" : "") + (s.isItalic() ? " italic" : "") + (s.isUnderlined() ? " underlined" : "");
    }

    private static void record(String kind, FormattedCharSequence text, float x, float y, int color, Matrix4f matrix, MultiBufferSource buffers, String extra) {
        // Draws are kept only when the buffers are a BufferSource, and any other buffer source
        // gets nothing; the real font draws into any of them.
        if (!(buffers instanceof MultiBufferSource.BufferSource source)) return;
        Vector3f at = matrix.transformPosition(new Vector3f(x, y, 0F));
        float size = matrix.getScale(new Vector3f()).y;
        source.record(String.format(Locale.ROOT, "%s %s at=%.3f,%.3f,%.3f size=%.4f color=#%08X%s", kind, describe(text), at.x, at.y, at.z, size, color, extra));
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int light) {
        record("world-text", text, x, y, color, matrix, buffers, (shadow ? " shadow" : "") + " mode=" + mode + " light=" + light);
        return (int) x + width(text);
    }

    public void drawInBatch8xOutline(FormattedCharSequence text, float x, float y, int color, int outlineColor, Matrix4f matrix,
                                     MultiBufferSource buffers, int light) {
        record("world-outline", text, x, y, color, matrix, buffers, String.format(" outline=#%08X light=%d", outlineColor, light));
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}

// Stand-in for the host: text style; unset parts are null and come from the parent.
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public record Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, ResourceLocation font) {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.fromNamespaceAndPath("minecraft", "default");
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style withColor(TextColor c) {
        return new Style(c, bold, italic, underlined, font);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(Boolean b) {
        return new Style(color, b, italic, underlined, font);
    }

    public Style withItalic(Boolean i) {
        return new Style(color, bold, i, underlined, font);
    }

    public Style withUnderlined(Boolean u) {
        return new Style(color, bold, italic, u, font);
    }

    public Style withFont(ResourceLocation f) {
        return new Style(color, bold, italic, underlined, f);
    }

    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                font != null ? font : parent.font);
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    public boolean isUnderlined() {
        return Boolean.TRUE.equals(underlined);
    }

    public ResourceLocation getFont() {
        return font != null ? font : DEFAULT_FONT;
    }
}

// Stand-in for the host: a text component.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }

    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents()).setStyle(getStyle());
        getSiblings().forEach(copy::append);
        return copy;
    }

    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    /** Every character with its resolved style, siblings inheriting this component's style. */
    default FormattedCharSequence getVisualOrderText() {
        // Characters come in logical order with no bidirectional reordering, which the game
        // applies for right-to-left languages.
        return sink -> visit(this, Style.EMPTY, sink, new int[1]);
    }

    private static boolean visit(Component c, Style parent, net.minecraft.util.FormattedCharSink sink, int[] pos) {
        Style style = c.getStyle().applyTo(parent);
        String text = c.getContents().text();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!sink.accept(pos[0]++, style, cp)) return false;
            i += Character.charCount(cp);
        }
        for (Component sibling : c.getSiblings()) {
            if (!visit(sibling, style, sink, pos)) return false;
        }
        return true;
    }
}

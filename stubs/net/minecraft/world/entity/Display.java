// Stand-in for the host: display entities and the text display, with their entity data.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public abstract class Display extends Entity {
    public static final EntityDataAccessor<Vector3f> DATA_TRANSLATION_ID = new EntityDataAccessor<>("translation");
    public static final EntityDataAccessor<Vector3f> DATA_SCALE_ID = new EntityDataAccessor<>("scale");
    public static final EntityDataAccessor<Float> DATA_VIEW_RANGE_ID = new EntityDataAccessor<>("view_range");
    public static final EntityDataAccessor<Integer> DATA_BRIGHTNESS_OVERRIDE_ID = new EntityDataAccessor<>("brightness_override");
    public static final EntityDataAccessor<Byte> DATA_BILLBOARD_RENDER_CONSTRAINTS_ID = new EntityDataAccessor<>("billboard");

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        entityData.define(DATA_TRANSLATION_ID, new Vector3f());
        entityData.define(DATA_SCALE_ID, new Vector3f(1F, 1F, 1F));
        entityData.define(DATA_VIEW_RANGE_ID, 1F);
        entityData.define(DATA_BRIGHTNESS_OVERRIDE_ID, -1);
        entityData.define(DATA_BILLBOARD_RENDER_CONSTRAINTS_ID, BillboardConstraints.FIXED.getId());
    }

    public <T> T getData(EntityDataAccessor<T> key) {
        return entityData.get(key);
    }

    public enum BillboardConstraints {
        FIXED(0), VERTICAL(1), HORIZONTAL(2), CENTER(3);

        private final byte id;

        BillboardConstraints(int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    public static class TextDisplay extends Display {
        public static final EntityDataAccessor<Component> DATA_TEXT_ID = new EntityDataAccessor<>("text");
        public static final EntityDataAccessor<Integer> DATA_LINE_WIDTH_ID = new EntityDataAccessor<>("line_width");
        public static final EntityDataAccessor<Integer> DATA_BACKGROUND_COLOR_ID = new EntityDataAccessor<>("background_color");
        public static final EntityDataAccessor<Byte> DATA_TEXT_OPACITY_ID = new EntityDataAccessor<>("text_opacity");
        public static final EntityDataAccessor<Byte> DATA_STYLE_FLAGS_ID = new EntityDataAccessor<>("style_flags");

        private Component cachedFor;
        private CachedInfo cache;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
            entityData.define(DATA_TEXT_ID, Component.empty());
            entityData.define(DATA_LINE_WIDTH_ID, 200);
            entityData.define(DATA_BACKGROUND_COLOR_ID, 0x40000000);
            entityData.define(DATA_TEXT_OPACITY_ID, (byte) -1);
            entityData.define(DATA_STYLE_FLAGS_ID, (byte) 0);
        }

        public Component getText() {
            return entityData.get(DATA_TEXT_ID);
        }

        /** Lays the text out once per text value, with the renderer's splitter. */
        public CachedInfo cacheDisplay(LineSplitter splitter) {
            // Lays the text out again only when the text object changes by identity, so a new line
            // width alone keeps the old lines; Minecraft drops its cached layout whenever it
            // rebuilds the text render state.
            if (cache == null || cachedFor != getText()) {
                cachedFor = getText();
                cache = splitter.split(cachedFor, entityData.get(DATA_LINE_WIDTH_ID));
            }
            return cache;
        }

        public TextRenderState textRenderState() {
            // Builds a fresh state on every call and is never null; Minecraft returns one it
            // rebuilds on tick, which can be null.
            return new TextRenderState(getText(), entityData.get(DATA_LINE_WIDTH_ID), entityData.get(DATA_TEXT_OPACITY_ID),
                    entityData.get(DATA_BACKGROUND_COLOR_ID), entityData.get(DATA_STYLE_FLAGS_ID));
        }

        @FunctionalInterface
        public interface LineSplitter {
            CachedInfo split(Component text, int maxWidth);
        }

        public record CachedLine(FormattedCharSequence contents, int width) {
        }

        public record CachedInfo(List<CachedLine> lines, int width) {
        }

        public record TextRenderState(Component text, int lineWidth, byte textOpacity, int backgroundColor, byte flags) {
        }
    }
}

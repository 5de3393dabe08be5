// Stand-in for the host: draws display entities (billboard, translation, scale, brightness override),
// and plain text displays.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Display;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public abstract class DisplayRenderer<T extends Display, S> extends EntityRenderer<T> {
    protected DisplayRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    protected abstract S renderState(T entity);

    public abstract void renderInner(T entity, S renderState, PoseStack poseStack, MultiBufferSource buffers, int light, float partialTick);

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        S state = renderState(entity);
        if (state == null) return;
        int brightness = entity.getData(Display.DATA_BRIGHTNESS_OVERRIDE_ID);
        poseStack.pushPose();
        // Only the CENTER billboard turns the pose; the game also handles the VERTICAL and
        // HORIZONTAL billboards.
        if (entity.getData(Display.DATA_BILLBOARD_RENDER_CONSTRAINTS_ID) == Display.BillboardConstraints.CENTER.getId()) {
            poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        }
        // Read straight from the data, with no interpolation by partialTick and no left or right
        // rotation, unlike the game.
        Vector3f translation = entity.getData(Display.DATA_TRANSLATION_ID);
        Vector3f scale = entity.getData(Display.DATA_SCALE_ID);
        poseStack.translate(translation.x, translation.y, translation.z);
        poseStack.scale(scale.x, scale.y, scale.z);
        renderInner(entity, state, poseStack, buffers, brightness != -1 ? brightness : packedLight, partialTick);
        poseStack.popPose();
    }

    public static class TextDisplayRenderer extends DisplayRenderer<Display.TextDisplay, Display.TextDisplay.TextRenderState> {
        protected final Font font;

        public TextDisplayRenderer(EntityRendererProvider.Context context) {
            super(context);
            this.font = context.getFont();
        }

        @Override
        protected Display.TextDisplay.TextRenderState renderState(Display.TextDisplay entity) {
            return entity.textRenderState();
        }

        /** Lines centred above the origin, 0.025 blocks a font pixel, at the display's text opacity. */
        @Override
        public void renderInner(Display.TextDisplay entity, Display.TextDisplay.TextRenderState state, PoseStack poseStack,
                                MultiBufferSource buffers, int light, float partialTick) {
            Display.TextDisplay.CachedInfo info = entity.cacheDisplay((text, maxWidth) -> {
                List<Display.TextDisplay.CachedLine> lines = font.split(text, maxWidth).stream()
                        .map(line -> new Display.TextDisplay.CachedLine(line, font.width(line))).toList();
                return new Display.TextDisplay.CachedInfo(lines, lines.stream().mapToInt(Display.TextDisplay.CachedLine::width).max().orElse(0));
            });
            Matrix4f matrix = new Matrix4f(poseStack.last().pose()).scale(0.025F, -0.025F, 0.025F);
            int color = (state.textOpacity() & 0xFF) << 24 | 0xFFFFFF;
            Font.DisplayMode mode = (state.flags() & 2) != 0 ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.POLYGON_OFFSET;
            float y = -info.lines().size() * font.lineHeight;
            for (Display.TextDisplay.CachedLine line : info.lines()) {
                // Each line is centred; the game's alignment and default-background flags are
                // ignored here.
                font.drawInBatch(line.contents(), -line.width() / 2F, y, color, (state.flags() & 1) != 0, matrix, buffers, mode,
                        state.backgroundColor(), light);
                y += font.lineHeight;
            }
        }
    }
}

/*
 * Draws DamageNumberEntity text itself with a pop in scale, an eased upward drift and a fade near
 * the end of life, all timed by tickCount plus the partial tick. Other displays, or any display
 * while the animation setting is off, fall back to the vanilla text display rendering. Lines are
 * laid out by splitLines, and a shadow or outline is drawn under each line in a single configured
 * color.
 */
package com.valvatia.okhealthdamage.entity.custom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.util.ModUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.DisplayRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Display;

import org.joml.Matrix4f;

/**
 * Renders {@link DamageNumberEntity} with entity-based animations
 * (drift, punch-scale, fade).
 */
public class DamageNumberRenderer extends DisplayRenderer.TextDisplayRenderer {
	// Fade: tail of the lifetime
	private static final int FADE_TICKS = 3;
	/**
	 * The fade begins FADE_START ticks before the configured lifetime ends and lasts FADE_TICKS,
	 * so opacity reaches zero one tick before the end.
	 */
	private static final int FADE_START = 4;

    // Animation: 'punch scale' (grow + shrink) + slight upward drift
	private static final int ANIM_TICKS = 7;
	/**
	 * Fraction of the animation at which scale peaks; with ANIM_TICKS 7 that is about 2.1 ticks
	 * in.
	 */
	private static final float PUNCH_PEAK_AT = 0.30f;
	/**
	 * Upward offset reached at the end of the animation, applied before the text is scaled down.
	 */
	private static final float MOVE_UP = 0.35f;

	public DamageNumberRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public void render(Display.TextDisplay display, float yaw, float delta, PoseStack pose, MultiBufferSource buffers, int light) {
		super.render(display, yaw, delta, pose, buffers, light);
	}

	@Override
	public void renderInner(
		Display.TextDisplay textDisplay,
		Display.TextDisplay.TextRenderState textRenderState,
		PoseStack pose,
		MultiBufferSource buffers,
		int light,
		float delta
	) {
		if (!(textDisplay instanceof DamageNumberEntity dmg) || !OkConfig.CLIENT.dmgAnimationEnabled.getAsBoolean()) {
			super.renderInner(textDisplay, textRenderState, pose, buffers, light, delta);
			return;
		}

		// Animation config values
		float animPunchPeak = (float) OkConfig.CLIENT.dmgAnimationPunchPeak.getAsDouble();
		float animPunchEnd = (float) OkConfig.CLIENT.dmgAnimationPunchEnd.getAsDouble();

		// Punch progress (0 -> 1 over ANIM_TICKS)
		float animT = Math.min(1f, (dmg.tickCount + delta) / ANIM_TICKS);

		// Scale punch-pop: grows to peak, then shrinks back to end
		float punchT = (animT < PUNCH_PEAK_AT) ? animT / PUNCH_PEAK_AT : 1f - (animT - PUNCH_PEAK_AT) / (1f - PUNCH_PEAK_AT);
		// punchT rises 0 to 1 up to the peak, then falls back to 0. For example animT 0.15 gives
		// 0.5, and animT 0.65 gives 1 - 0.35 / 0.7 = 0.5. The scale therefore starts at the end
		// value, reaches the peak value, then settles back.
		float punch = Mth.lerp(punchT, animPunchEnd, animPunchPeak);

		// Eased drift (ease-out)
		float moveT = 1f - (1f - animT) * (1f - animT);
		// Ease-out curve: animT 0.5 gives moveT 0.75, so most of the movement happens early.
		float finalMoveY = moveT * MOVE_UP;
		float finalDriftX = moveT * dmg.driftX;
		float finalDriftY = moveT * dmg.driftY;
		float finalDriftZ = moveT * dmg.driftZ;

		// Fade (tail of lifetime, applied as opacity multiplier)
		int lifetime = OkConfig.CLIENT.dmgLifetime.get();
		// With a lifetime of 20, fadeStartT is 16 / 20 = 0.8 and the fade spans 3 / 20 = 0.15. At
		// tick 17.5, t is 0.875 and alpha is 1 - 0.075 / 0.15 = 0.5; by tick 19 alpha is 0.
		float t = (dmg.tickCount + delta) / lifetime;
		float fadeStartT = (float) (lifetime - FADE_START) / lifetime;
		float fadeAlpha = (t < fadeStartT) ? 1f : Mth.clamp(1f - (t - fadeStartT) / ((float) FADE_TICKS / lifetime), 0f, 1f);
		int opacity = (int) (fadeAlpha * 255f);

		// Apply drift + punch scale, then render text
		pose.pushPose();
		pose.translate(finalDriftX, finalMoveY + finalDriftY, finalDriftZ);
		pose.scale(punch, punch, punch);

		// Nearly invisible frames skip drawing, but the pose is still popped below.
		if (opacity > 3) {
			Matrix4f matrix4f = pose.last().pose();
			// The 180 degree turn and negative scale flip the text to read the right way, at 0.025
			// block per font pixel.
			matrix4f.rotate(Mth.PI, 0f, 1f, 0f);
			matrix4f.scale(-0.025f, -0.025f, -0.025f);

			Display.TextDisplay.CachedInfo textLayout = dmg.cacheDisplay(this::splitLines);
			int width = textLayout.width();
			// Each line is placed 10 font pixels below the previous one.
			int lineHeight = 10;
			int totalHeight = textLayout.lines().size() * lineHeight;

			// Centers the text block on the widest line and lifts it so its bottom rests at the
			// entity origin.
			matrix4f.translate(1f - width / 2f, -totalHeight, 0f);

			// Shadow / outline
			int shadowOpacity = (int) (opacity * (OkConfig.CLIENT.dmgShadowOpacity.getAsInt() / 100f));

			int shadowColor = ModUtil.parseColor(OkConfig.CLIENT.dmgShadowColor.get());

			float lineY = 0f;
			for (Display.TextDisplay.CachedLine cachedLine : textLayout.lines()) {
				// centeredX is width / 2 minus half the line width, so each line is centered
				// within the widest line.
				float lineX = -cachedLine.width() / 2f;
				float centeredX = width / 2f + lineX;
				if (shadowOpacity > 3) {
					// Per-character colors are removed so the shadow or outline uses only the
					// configured shadow color.
					FormattedCharSequence plainShadow = sink -> cachedLine.contents()
						.accept(
							(pos, s, cp) -> sink.accept(pos, s.withColor((TextColor) null), cp)
						);

					// Offset from main text per shadow mode
					switch (OkConfig.CLIENT.dmgShadowMode.get()) {
						// The shadow is drawn one pixel down and right with polygon offset, so it
						// lies behind the main text.
						case SHADOW -> font.drawInBatch(
							plainShadow,
							centeredX + 1f,
							lineY + 1f,
							(shadowOpacity << 24) | shadowColor,
							false,
							matrix4f,
							buffers,
							Font.DisplayMode.POLYGON_OFFSET,
							0,
							light
						);

						// The outline call takes the text color at the main opacity and the
						// outline at the shadow opacity.
						case OUTLINE -> font.drawInBatch8xOutline(
							plainShadow,
							centeredX,
							lineY,
							(opacity << 24) | shadowColor,
							(shadowOpacity << 24) | shadowColor,
							matrix4f,
							buffers,
							light
						);
                    }
				}

				// Main render
				font.drawInBatch(cachedLine.contents(), centeredX, lineY, (opacity << 24) | 0xFFFFFF, false, matrix4f, buffers, Font.DisplayMode.SEE_THROUGH, 0, light);
				// A white base color lets the component's own colors show, with the fade applied
				// through the alpha byte.
				lineY += lineHeight;
			}
		}

		pose.popPose();
	}

	private Display.TextDisplay.CachedInfo splitLines(Component component, int width) {
		// Passed to cacheDisplay as the line splitter: wraps at the given width and records each
		// line's width. The block width is the widest line.
		List<FormattedCharSequence> lines = font.split(component, width);
		List<Display.TextDisplay.CachedLine> cachedLines = new ArrayList<>(lines.size());
		int maxLineWidth = 0;
		for (FormattedCharSequence line : lines) {
			int lineWidth = font.width(line);
			maxLineWidth = Math.max(maxLineWidth, lineWidth);
			cachedLines.add(new Display.TextDisplay.CachedLine(line, lineWidth));
		}
		return new Display.TextDisplay.CachedInfo(cachedLines, maxLineWidth);
	}
}

/*
 * Text display entity that exposes public setters writing straight into the synced data slots of
 * Display and TextDisplay. It also carries three drift values that DamageNumberRenderer reads to
 * offset the text.
 */
package com.valvatia.okhealthdamage.entity.custom;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * Custom version of {@link net.minecraft.world.entity.Display.TextDisplay} with visual-only entity type.
 */
public class DamageNumberEntity extends Display.TextDisplay {
	/**
	 * Offset reached at the end of the animation, scaled by the renderer's eased progress; zero
	 * means no drift on that axis.
	 */
	public float driftX = 0F;
	public float driftY = 0F;
	public float driftZ = 0F;

	public DamageNumberEntity(EntityType<?> entityType, Level level) {
		super(entityType, level);
	}

	@Override
	public boolean shouldRenderAtSqrDistance(double dist) {
		// Answers false for every squared distance.
		return false;
	}

	public void setText(Component text) {
		entityData.set(Display.TextDisplay.DATA_TEXT_ID, text);
	}

	public void setBackgroundColor(int color) {
		entityData.set(Display.TextDisplay.DATA_BACKGROUND_COLOR_ID, color);
	}

	public void setTextOpacity(byte opacity) {
		entityData.set(Display.TextDisplay.DATA_TEXT_OPACITY_ID, opacity);
	}

	public void setStyleFlags(byte flags) {
		entityData.set(Display.TextDisplay.DATA_STYLE_FLAGS_ID, flags);
	}

	public void setScale(Vector3f scale) {
		entityData.set(Display.DATA_SCALE_ID, scale);
	}

	public void setTranslation(Vector3f translation) {
		entityData.set(Display.DATA_TRANSLATION_ID, translation);
	}

	public void setViewRange(float viewRange) {
		entityData.set(Display.DATA_VIEW_RANGE_ID, viewRange);
	}

	public void setBrightnessOverride(int brightnessOverride) {
		entityData.set(Display.DATA_BRIGHTNESS_OVERRIDE_ID, brightnessOverride);
	}

	public void setBillboardConstraints(Display.BillboardConstraints billboardConstraints) {
		// The billboard mode is stored as its id byte, not as the enum.
		entityData.set(Display.DATA_BILLBOARD_RENDER_CONSTRAINTS_ID, billboardConstraints.getId());
	}
}

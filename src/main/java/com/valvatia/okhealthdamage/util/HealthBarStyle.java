/*
 * Defines the selectable health bar looks. Each constant turns a folder name under
 * textures/gui/health_bar/ in the okhealthdamage namespace into a fixed bundle of texture
 * locations. Slider constants also add tip sprite data. The bundle is built once per constant in
 * the constructor and exposed through the public final textures field, which the bar renderer
 * reads.
 */
package com.valvatia.okhealthdamage.util;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.TranslatableEnum;

public enum HealthBarStyle implements TranslatableEnum {

  /**
   * The folder argument, not the constant name, picks the texture path, so these three read from
   * bl1, bl2 and bl3.
   */
  SCI_FI("bl1"),
  SHINY_BASIC("bl2"),
  MODERN_SLANTED("bl3"),

  FLAT("flat"),
  DITHERED("dithered"),
  PILL("pill"),

  OUTLINE_FILLED("outline_filled"),
  OUTLINE_HOLLOW("outline_hollow"),
  VIGNETTE("vignette"),
  BEVEL("bevel"),
  RIM_LIGHT("rim_light"),

  GRADIENT_A("gradient_a"),
  GRADIENT_B("gradient_b"),

  /**
   * The tip arguments follow this order: anchor, normal width and height, boss width and height,
   * left padding (normal, boss), right padding (normal, boss), then the crop flag. The sizes are
   * unscaled pixels that the renderer multiplies by its scale.
   */
  SLIDER_SLANTED_SIMPLE("slider_slanted_simple", true, TipAnchor.LEFT, 4, 4, 10, 10, 1, 2, 1, 2, true),
  SLIDER_SLANTED_SHADED("slider_slanted_shaded", true, TipAnchor.LEFT, 4, 4, 10, 10, 1, 2, 1, 2, true),
  SLIDER_HEART("slider_heart", true, TipAnchor.CENTER, 8, 8, 18, 18, 0, 0, 0, 0, false),
  SLIDER_VANILLA("slider_vanilla", true, TipAnchor.CENTER, 4, 8, 6, 16, 0, 0, 0, 0, false);

  private static final String BASE_PATH = "textures/gui/health_bar/";

  private static ResourceLocation res(String folderPath, String name) {
    return ResourceLocation.fromNamespaceAndPath("okhealthdamage", folderPath + name);
  }

  @Override
  public Component getTranslatedName() {
    // The key is built from the constant name, e.g.
    // okhealthdamage.configuration.healthBarStyle.SCI_FI, so renaming a constant changes its
    // translation key.
    return Component.translatable("okhealthdamage.configuration.healthBarStyle." + this.name());
  }

  public final HealthBarTextures textures;

  HealthBarStyle(String folder) {
    // Plain styles pass hasTip false, so the zero tip values are never stored and tipData stays
    // empty.
    this(folder, false, TipAnchor.LEFT, 0, 0, 0, 0, 0, 0, 0, 0, false);
  }

  HealthBarStyle(String folder, boolean hasTip,
      TipAnchor tipAnchor, int tipWidth, int tipHeight, int tipWidthBoss, int tipHeightBoss, int tipPaddingL, int tipPaddingBossL, int tipPaddingR, int tipPaddingBossR, boolean tipCropTheSides) {
    // Every style resolves the same file names inside its own folder; the *_gray files fill the
    // *Custom slots used for tinted color modes.
    String folderPath = BASE_PATH + folder + "/";
    this.textures = new HealthBarTextures(
        res(folderPath, "health_bg.png"),
        res(folderPath, "health_bar.png"),
        res(folderPath, "health_flash.png"),
        res(folderPath, "boss_bg.png"),
        res(folderPath, "boss_bar.png"),
        res(folderPath, "boss_flash.png"),
        res(folderPath, "health_bg_gray.png"),
        res(folderPath, "health_bar_gray.png"),
        res(folderPath, "boss_bg_gray.png"),
        res(folderPath, "boss_bar_gray.png"),
        hasTip
            ? Optional.of(new TipData(
                res(folderPath, "health_tip.png"),
                res(folderPath, "health_tip_gray.png"),
                res(folderPath, "health_tip_flash.png"),
                res(folderPath, "boss_tip.png"),
                res(folderPath, "boss_tip_gray.png"),
                res(folderPath, "boss_tip_flash.png"),
                tipAnchor, tipWidth, tipHeight, tipWidthBoss, tipHeightBoss, tipPaddingL,
                tipPaddingBossL, tipPaddingR, tipPaddingBossR, tipCropTheSides))
            : Optional.empty());
  }

  /**
   * Places the tip relative to the fill edge: LEFT starts at it, CENTER straddles it, RIGHT ends
   * at it (see the anchor offset in drawTip).
   */
  public enum TipAnchor {
    LEFT,
    CENTER,
    RIGHT
  }

  public record TipData(
      ResourceLocation tip,
      ResourceLocation tipCustom,
      ResourceLocation tipFlash,
      ResourceLocation tipBoss,
      ResourceLocation tipBossCustom,
      ResourceLocation tipBossFlash,
      TipAnchor tipAnchor,
      int tipWidth,
      int tipHeight,
      int tipWidthBoss,
      int tipHeightBoss,
      int tipPaddingL,
      int tipPaddingBossL,
      int tipPaddingR,
      int tipPaddingBossR,
      boolean tipCropTheSides) {
  }

  public record HealthBarTextures(
      ResourceLocation bg,
      ResourceLocation bar,
      ResourceLocation flash,
      ResourceLocation bgBoss,
      ResourceLocation barBoss,
      ResourceLocation flashBoss,
      ResourceLocation bgCustom,
      ResourceLocation barCustom,
      ResourceLocation bgBossCustom,
      ResourceLocation barBossCustom,
      Optional<TipData> tipData) {
  }
}

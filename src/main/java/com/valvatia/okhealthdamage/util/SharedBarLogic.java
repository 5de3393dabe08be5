/*
 * Animates and draws the health overlay for the entity being looked at. Each updateAnimation call
 * returns a new immutable BarAnimationState and counts as one tick in ticksWithoutTarget;
 * calculateFadeAlpha turns that counter into an opacity. computeBarWidth converts a health
 * fraction into the pixel width that drawBarAndBackground takes. That method picks textures from a
 * HealthBarStyle bundle and colors from resolveBarColors, and tints each blit through the global
 * RenderSystem shader color. The text helpers position name and health strings against the same
 * overlay rectangle.
 */
package com.valvatia.okhealthdamage.util;

import com.mojang.blaze3d.systems.RenderSystem;
import com.valvatia.okhealthdamage.OkConfig;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.Vec3;

public class SharedBarLogic {

  /**
   * displayedHealth and flashHealth are fractions of max health (0 to 1), not hit points.
   * lastTarget survives after currentTarget is cleared, so looking back at the same entity
   * continues its animation instead of snapping.
   */
  public record BarAnimationState(float displayedHealth, float flashHealth, @Nullable LivingEntity currentTarget,
                                  @Nullable LivingEntity lastTarget, int ticksWithoutTarget) {
  }

  public static BarAnimationState updateAnimation(BarAnimationState state, @Nullable LivingEntity looked,
                                                  OkConfig.ClientConfig.HealthAnimationMode mode, float smoothNormalSpeed, float flashDrainSpeed) {
    if (looked != null) {
      // A dead entity reads as 0, so the bar empties even while getHealth is still above zero.
      float targetPercent = looked.isAlive() ? looked.getHealth() / looked.getMaxHealth() : 0f;
      // The clamped max health scales animation speed. At 20 HP the speeds apply as given. At 40
      // or more, smooth mode moves twice as fast and the trail drains half as fast.
      float clampedHealth = Math.clamp(looked.getMaxHealth(), 1f, 40f);

      float newDisplayed = state.displayedHealth();
      float newFlash = state.flashHealth();

      // An entity that is neither the current nor the previous target jumps both values straight
      // to its health, instead of animating from another entity's value.
      if (looked != state.currentTarget() && looked != state.lastTarget()) {
        newDisplayed = targetPercent;
        newFlash = targetPercent;
      } else {
        switch (mode) {
          case OFF -> {
            newDisplayed = targetPercent;
            newFlash = targetPercent;
          }
          case SMOOTH -> {
            // This is an exponential approach: with speed 0.1 on a 20-HP target, displayed 1.0 and
            // target 0.5 becomes 0.95 after one call. The flash is zeroed because smooth mode has
            // no trail.
            newDisplayed += (targetPercent - newDisplayed) * (smoothNormalSpeed * (clampedHealth / 20f));
            newFlash = 0f;
          }
          case TRAIL -> {
            // The drain is per call and in fraction units. With flashDrainSpeed 0.01 and a 10-HP
            // target the drain is 0.02, so a trail at 0.8 over health 0.5 takes 15 calls to meet
            // the bar. Healing lifts the trail to the bar at once.
            float drain = flashDrainSpeed * (20f / clampedHealth);
            newDisplayed = targetPercent;
            if (newFlash > newDisplayed) {
              newFlash -= drain;
              if (newFlash < newDisplayed) newFlash = newDisplayed;
            } else {
              newFlash = newDisplayed;
            }
          }
          default -> {}
        }
      }

      // A dead entity is dropped as current target so fading can start, but it stays lastTarget
      // and its tick counter keeps growing instead of resetting.
      LivingEntity newCurrent = looked.isAlive() ? looked : null;
      int newTicks = looked.isAlive() ? 0 : state.ticksWithoutTarget() + 1;
      return new BarAnimationState(newDisplayed, newFlash, newCurrent, looked, newTicks);

    } else {
      // With no target, displayedHealth is frozen and only the trail keeps draining. The drain
      // uses the last target's clamped max health, or 20 (unscaled speed) if there was none.
      float clampedHealth = state.lastTarget() != null ? Math.clamp(state.lastTarget().getMaxHealth(), 1f, 40f) : 20f;
      float newFlash = state.flashHealth();

      switch (mode) {
        case SMOOTH -> newFlash = 0f;
        case TRAIL -> {
          float drain = flashDrainSpeed * (20f / clampedHealth);
          if (newFlash > state.displayedHealth()) {
            newFlash -= drain;
            if (newFlash < state.displayedHealth()) newFlash = state.displayedHealth();
          }
        }
      }
      return new BarAnimationState(state.displayedHealth(), newFlash, null, state.lastTarget(), state.ticksWithoutTarget() + 1);
    }
  }

  // ── Fade ──────────────────────────────────────────────────────────────────

  public static float calculateFadeAlpha(BarAnimationState state, int hideDelayTicks, int fadeTicks) {
    // Alpha stays 1 until hideDelayTicks pass with no current target, then falls linearly over
    // fadeTicks. With delay 40 and fade 20, alpha is 0.5 at 50 ticks and stays clamped at 0 from
    // 60 on.
    if (state.currentTarget() == null && state.ticksWithoutTarget() > hideDelayTicks) {
      return Math.max(0f, 1f - ((float) (state.ticksWithoutTarget() - hideDelayTicks) / fadeTicks));
    }
    return 1f;
  }

  // ── Text ──────────────────────────────────────────────────────────────────

  public static String applyTextCasing(String rawName, OkConfig.ClientConfig.StyleCasing casing) {
    return switch (casing) {
      case UPPERCASE -> rawName.toUpperCase();
      case LOWERCASE -> rawName.toLowerCase();
      default -> rawName;
    };
  }

  public static int applyTextAlignX(
      OkConfig.ClientConfig.StyleAlignX align, int overlayX, int barWidth, int textWidth) {
    return switch (align) {
      case LEFT -> overlayX;
      // RIGHT lines the text's end up with the bar's end. The default centres it, rounding the
      // half-gap down through integer division.
      case RIGHT -> overlayX + barWidth - textWidth;
      default -> overlayX + (barWidth - textWidth) / 2;
    };
  }

  public static int applyTextAlignY(
      OkConfig.ClientConfig.StyleAlignY align, int overlayY, int barHeight, int textHeight, int yOffset) {
    return switch (align) {
      // ABOVE puts the text's top barHeight+1 pixels above the bar's top, shifted by yOffset.
      // BELOW starts one pixel under the bar. The default centres the text vertically with a
      // one-pixel downward nudge.
      case ABOVE -> overlayY - barHeight - 1 + yOffset;
      case BELOW -> overlayY + barHeight + 1;
      default -> overlayY + (barHeight - textHeight) / 2 + 1;
    };
  }

  public static ResourceLocation applyFont(OkConfig.ClientConfig.StyleFont font) {
    return switch (font) {
      // SQUARE and SMALL resolve to fonts in the okhealthdamage namespace; DEFAULT and any other
      // value use the vanilla font.
      case SQUARE -> getOkResource("ok_font_square");
      case SMALL -> getOkResource("ok_font_small");
      default -> Style.DEFAULT_FONT;
    };
  }

  public static ResourceLocation getOkResource(String id) {
    return ResourceLocation.fromNamespaceAndPath("okhealthdamage", id);
  }

  // ── Text renderers ────────────────────────────────────────────────────────

  public static void drawEntityNameText(GuiGraphics guiGraphics, Minecraft mc, LivingEntity target,
                                        int overlayX, int overlayY, int barWidth, int barHeight,
                                        boolean bold, boolean italic, boolean underlined,
                                        int yOffset,
                                        OkConfig.ClientConfig.StyleAlignX alignX,
                                        OkConfig.ClientConfig.StyleAlignY alignY,
                                        OkConfig.ClientConfig.StyleFont font,
                                        OkConfig.ClientConfig.StyleCasing casing) {
    String rawName = target.getName().getString();
    String casedName = applyTextCasing(rawName, casing);
    Component text = Component.literal(casedName).copy()
        .withStyle(style -> style.withBold(bold).withItalic(italic).withUnderlined(underlined)
            .withFont(applyFont(font)));

    // Width is measured on the styled component, so bold text and the chosen font shift the
    // alignment correctly.
    int textX = applyTextAlignX(alignX, overlayX, barWidth, mc.font.width(text));
    int textY = applyTextAlignY(alignY, overlayY, barHeight, mc.font.lineHeight, yOffset);
    guiGraphics.drawString(mc.font, text, textX, textY, 0xFFFFFF, true);
  }

  public static void drawEntityHealthText(GuiGraphics guiGraphics, Minecraft mc, LivingEntity target,
                                          int overlayX, int overlayY, int barWidth, int barHeight,
                                          boolean bold, boolean italic, boolean underlined,
                                          int yOffset,
                                          boolean showHealth, boolean isMinMax, boolean showArmor,
                                          OkConfig.ClientConfig.StyleAlignX alignX,
                                          OkConfig.ClientConfig.StyleAlignY alignY,
                                          OkConfig.ClientConfig.StyleFont font) {
    String healthText = "";
    if (showHealth) {
      if (isMinMax) {
        // Min/max mode rounds both values up, so 0.5 HP shows as 1/20 rather than 0/20. Percent
        // mode rounds to nearest, e.g. 13 of 20 gives 65%.
        healthText = (int) Math.ceil(target.getHealth()) + "/" + (int) Math.ceil(target.getMaxHealth());
      } else {
        healthText = Math.round(target.getHealth() / target.getMaxHealth() * 100) + "%";
      }
    }
    // The armor value gets a symbol prefix written as a UTF-16 surrogate pair. The two strings are
    // joined by two spaces only when both are present.
    String armorText = showArmor ? "\uD83D\uDEE1" + target.getArmorValue() : "";

    String combined;
    if (!healthText.isEmpty() && !armorText.isEmpty()) {
      combined = healthText + "  " + armorText;
    } else {
      combined = !healthText.isEmpty() ? healthText : armorText;
    }

    Component text = Component.literal(combined).copy()
        .withStyle(style -> style.withBold(bold).withItalic(italic).withUnderlined(underlined)
            .withFont(applyFont(font)));

    int textX = applyTextAlignX(alignX, overlayX, barWidth, mc.font.width(text));
    int textY = applyTextAlignY(alignY, overlayY, barHeight, mc.font.lineHeight, yOffset);
    guiGraphics.drawString(mc.font, text, textX, textY, 0xFFFFFF, true);
  }

  // ── Segments ──────────────────────────────────────────────────────────────

  public static void drawSegments(GuiGraphics guiGraphics,
                                  int overlayX, int overlayY,
                                  int barWidth, int barHeight,
                                  int count, int thickness, int height, int color) {
    // Flushes pending batched draws so the earlier bar blits are drawn before the divider fills.
    guiGraphics.flush();
    // count segments need count-1 dividers, starting at i=1 so none fall on the bar's ends. With
    // barWidth 100, count 4 and thickness 2, the dividers start at x offsets 24, 49 and 74. height
    // is a half-extent, so each divider is 2*height tall around the bar's middle.
    for (int i = 1; i < count; i++) {
      int segX = overlayX + (barWidth * i) / count - Math.clamp(thickness / 2, 1, 32);
      guiGraphics.fill(segX,
          overlayY + barHeight / 2 - height,
          segX + thickness,
          overlayY + barHeight / 2 + height,
          color);
    }
  }

  private static void drawTip(GuiGraphics guiGraphics, HealthBarStyle.TipData td, ResourceLocation tipTex, int overlayX, int overlayY, int barWidth, int barHeight, int tipWidth, int tipHeight, int adjustedWidth, int actualWidth, int paddingL, int paddingR, boolean allowCrop) {
    if (tipTex == null) return;

    // Centres the tip vertically, so a tip taller than the bar overhangs equally above and below.
    int tipY = overlayY + (barHeight - tipHeight) / 2;

    // Left padding applies only to crop-enabled styles while the fill is flush with the left edge.
    // Right padding is subtracted once the fill reaches the last tipWidth pixels of the bar.
    boolean atLeftEdge = td.tipCropTheSides() && adjustedWidth == 0;
    boolean atRightEdge = adjustedWidth >= (barWidth - tipWidth);
    int pad = (atLeftEdge ? paddingL : 0) - (atRightEdge ? paddingR : 0);

    int anchor = switch (td.tipAnchor()) {
      case CENTER -> -tipWidth / 2;
      case RIGHT -> -tipWidth;
      default -> 0;
    };

    // Example: a LEFT-anchored 4-pixel tip with filledWidth 50 arrives with adjustedWidth 46, so
    // tipX is overlayX+46 and the tip ends exactly at the true fill edge 50.
    int tipX = overlayX + adjustedWidth + pad + anchor;

    // When the fill is narrower than the tip, the sprite is cut from the left by the difference.
    // With tipWidth 4 and actualWidth 3, crop is 1 and texture columns 1 to 3 are drawn at tipX.
    // Trail tips pass allowCrop false and are never cut.
    if (allowCrop && td.tipCropTheSides() && actualWidth < tipWidth) {
      int crop = tipWidth - actualWidth;
      guiGraphics.blit(tipTex, tipX, tipY, crop, 0f, tipWidth - crop, tipHeight, tipWidth, tipHeight);
    } else {
      guiGraphics.blit(tipTex, tipX, tipY, 0f, 0f, tipWidth, tipHeight, tipWidth, tipHeight);
    }
  }

  // ── Bar drawing ────────────────────────────────────────────────────────

  public static void drawBarAndBackground(GuiGraphics guiGraphics, HealthBarStyle.HealthBarTextures tex,
                                          int overlayX, int overlayY,
                                          int barWidth, int barHeight,
                                          int filledWidth, int flashWidth, float alpha,
                                          boolean isBoss, float scale,
                                          @Nullable EntityType<?> entity,
                                          OkConfig.ClientConfig.BarColorMode colorMode,
                                          int configBarAlpha, int configBgAlpha) {
    ResourceLocation bgTex = isBoss ? tex.bgBoss() : tex.bg();
    ResourceLocation barTex = isBoss ? tex.barBoss() : tex.bar();
    ResourceLocation flashTex = isBoss ? tex.flashBoss() : tex.flash();
    ResourceLocation bgCustomTex = isBoss ? tex.bgBossCustom() : tex.bgCustom();
    ResourceLocation barCustomTex = isBoss ? tex.barBossCustom() : tex.barCustom();

    // Any non-default color mode switches to the gray textures, which the shader color then tints.
    boolean useCustom = colorMode != OkConfig.ClientConfig.BarColorMode.DEFAULT;
    // Config alphas are percentages multiplied by the fade alpha: 80 at fade 0.5 gives 0.4. The
    // trail reuses the background alpha.
    float bgAlpha = (configBgAlpha / 100f) * alpha;
    float barAlpha = (configBarAlpha / 100f) * alpha;

    BarColors colors = resolveBarColors(colorMode, entity, isBoss);
    Vec3 trailColor = ModUtil.parseColorToVec(OkConfig.CLIENT.healthAnimationTrailColor.get());

    Optional<HealthBarStyle.TipData> tipData = tex.tipData();
    boolean hasTip = tipData.isPresent();
    int tipWidth = hasTip ? Math.round((isBoss ? tipData.get().tipWidthBoss() : tipData.get().tipWidth()) * scale)
        : 0;
    int tipHeight = hasTip ? Math.round((isBoss ? tipData.get().tipHeightBoss() : tipData.get().tipHeight()) * scale)
        : 0;
    int paddingL = hasTip ? Math.round((isBoss ? tipData.get().tipPaddingBossL() : tipData.get().tipPaddingL()) * scale)
        : 0;
    int paddingR = hasTip ? Math.round((isBoss ? tipData.get().tipPaddingBossR() : tipData.get().tipPaddingR()) * scale)
        : 0;
    // Only LEFT-anchored tips take tipWidth off the fill, so the tip occupies the fill's last
    // pixels. CENTER and RIGHT tips leave the fill at full width.
    int anchorOffset = hasTip ? switch (tipData.get().tipAnchor()) {
      case LEFT -> tipWidth;
      case CENTER -> 0;
      case RIGHT -> 0;
    } : 0;

    int adjustedFilledWidth = hasTip ? Math.max(0, filledWidth - anchorOffset) : filledWidth;
    int adjustedFlashWidth = hasTip ? Math.max(0, flashWidth - anchorOffset) : flashWidth;

    // Near the full end, the fill blit is shortened by paddingR, matching the right padding
    // drawTip applies to the tip there.
    int paddedFilledWidth = (hasTip && adjustedFilledWidth >= barWidth - tipWidth) ? adjustedFilledWidth - paddingR : adjustedFilledWidth;
    int paddedFlashWidth = (hasTip && adjustedFlashWidth >= barWidth - tipWidth) ? adjustedFlashWidth - paddingR : adjustedFlashWidth;

    RenderSystem.setShaderColor((float) colors.bg().x, (float) colors.bg().y, (float) colors.bg().z, bgAlpha);
    guiGraphics.blit(useCustom ? bgCustomTex : bgTex, overlayX, overlayY, 0f, 0f, barWidth, barHeight, barWidth,
        barHeight);

    // The trail is drawn only while it extends past the fill. It is drawn before the fill so the
    // fill covers its left part.
    if (flashWidth > filledWidth) {
      RenderSystem.setShaderColor((float) trailColor.x, (float) trailColor.y, (float) trailColor.z, bgAlpha);
      guiGraphics.blit(flashTex, overlayX, overlayY, 0f, 0f, paddedFlashWidth, barHeight, barWidth, barHeight);

      tipData.ifPresent(td -> {
        ResourceLocation tipFlashTex = isBoss ? td.tipBossFlash() : td.tipFlash();
        RenderSystem.setShaderColor((float) trailColor.x, (float) trailColor.y, (float) trailColor.z, bgAlpha);
        drawTip(guiGraphics, td, tipFlashTex, overlayX, overlayY, barWidth, barHeight, tipWidth, tipHeight, adjustedFlashWidth, flashWidth, paddingL, paddingR, false);
      });
    }

    // A zero fill skips both the bar and its tip. computeBarWidth gives 0 only for a fraction at
    // or below 0.
    if (filledWidth > 0) {
      RenderSystem.setShaderColor((float) colors.bar().x, (float) colors.bar().y, (float) colors.bar().z, barAlpha);
      guiGraphics.blit(useCustom ? barCustomTex : barTex, overlayX, overlayY, 0f, 0f, paddedFilledWidth, barHeight, barWidth,
          barHeight);

      tipData.ifPresent(td -> {
        ResourceLocation tipTex = isBoss ? (useCustom ? td.tipBossCustom() : td.tipBoss()) : (useCustom ? td.tipCustom() : td.tip());
        drawTip(guiGraphics, td, tipTex, overlayX, overlayY, barWidth, barHeight, tipWidth, tipHeight, adjustedFilledWidth, filledWidth, paddingL, paddingR, true);
      });
    }
  }

  public static int computeBarWidth(int barWidth, float healthFraction) {
    if (healthFraction <= 0f)
      return 0;
    // Any positive fraction keeps at least one pixel: 0.004 of 100 truncates to 0 and is raised to
    // 1. Truncation also means 0.999 of 100 gives 99.
    return Math.max(1, (int) (barWidth * healthFraction));
  }

  public record BarColors(Vec3 bg, Vec3 bar) {
  }

  /**
   * Without a spawn egg for the type, both colors come from the configured bar color, the second
   * darkened to 70%.
   */
  private static BarColors resolveEggColors(@Nullable EntityType<?> entityType, boolean invert) {
    Vec3 fallback = ModUtil.parseColorToVec(OkConfig.CLIENT.healthBarColor.get());
    Vec3 primary = fallback;
    Vec3 secondary = ModUtil.darkenColor(fallback, 0.7f);

    if (entityType != null) {
      SpawnEggItem egg = SpawnEggItem.byId(entityType);
      if (egg != null) {
        primary = ModUtil.colorToVec(egg.backgroundColor);
        secondary = ModUtil.colorToVec(egg.highlightColor);
      }
    }
    // By default the egg's highlight color tints the background and its background color tints the
    // bar; invert swaps the two.
    return invert ? new BarColors(primary, secondary) : new BarColors(secondary, primary);
  }

  public static BarColors resolveBarColors(OkConfig.ClientConfig.BarColorMode colorMode, @Nullable EntityType entityType,
                                           boolean isBoss) {
    return switch (colorMode) {
      case MOB_EGG -> resolveEggColors(entityType, false);
      case MOB_EGG_INVERT -> resolveEggColors(entityType, true);
      // Bosses use the separate boss colors only when bossInheritConfigColorAndBarStyle is off;
      // otherwise they share the normal health bar colors.
      case CUSTOM -> (isBoss && !OkConfig.CLIENT.bossInheritConfigColorAndBarStyle.get())
          ? new BarColors(ModUtil.parseColorToVec(OkConfig.CLIENT.bossBarBgColor.get()),
          ModUtil.parseColorToVec(OkConfig.CLIENT.bossBarColor.get()))
          : new BarColors(ModUtil.parseColorToVec(OkConfig.CLIENT.healthBarBgColor.get()),
          ModUtil.parseColorToVec(OkConfig.CLIENT.healthBarColor.get()));
      // White on both layers leaves the colored textures untinted.
      default -> new BarColors(new Vec3(1, 1, 1), new Vec3(1, 1, 1));
    };
  }
}

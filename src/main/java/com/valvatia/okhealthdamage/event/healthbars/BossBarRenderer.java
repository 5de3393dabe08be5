/*
 * Replaces vanilla boss bars on the client with custom animated health bars, while leaving vanilla
 * raid bars visible. Each client tick counts active raid bars, finds nearby entities that pass the
 * boss checks, sorts them nearest first, and advances one animation state per tracked bar. Each
 * GUI render then interpolates between the previous and current states of every bar and draws it
 * according to the stack mode: vertically, side by side, or only the first. The two state lists
 * and the raid bar count are static, written during the tick and read during rendering, so
 * rendering draws nothing until a tick has filled the lists.
 */
package com.valvatia.okhealthdamage.event.healthbars;

import com.mojang.blaze3d.systems.RenderSystem;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.util.HealthBarStyle;
import com.valvatia.okhealthdamage.util.ModUtil;
import com.valvatia.okhealthdamage.util.SharedBarLogic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.Tags;

/**
 * Replaces and overrides the vanilla boss bar with the mod's custom health bar rendering.
 */
@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class BossBarRenderer {

  // --- CONSTANTS ---
  private static final int BAR_WIDTH = 196;
  /**
   * Unscaled bar height; vertical stacking adds it to the spacing for each step down.
   */
  private static final int BAR_HEIGHT = 16;
  /**
   * A bar is skipped in render once ticksWithoutTarget exceeds HIDE_DELAY_TICKS + FADE_TICKS,
   * which is 45 + 25 = 70 ticks.
   */
  private static final int HIDE_DELAY_TICKS = 45;
  private static final int FADE_TICKS = 25;
  /**
   * Both speeds are passed unchanged to SharedBarLogic.updateAnimation on every tick.
   */
  private static final float SMOOTH_NORMAL_SPEED = 0.26f;
  private static final float FLASH_DRAIN_SPEED = 0.04f;
  /**
   * STACK_SPACING applies when health text is shown, and STACK_SPACING_ALT when it is OFF.
   */
  private static final int STACK_SPACING = 24;
  private static final int STACK_SPACING_ALT = 20;

  // --- SHARED STATE ---
  // One animation state per stacked bar
  private static List<SharedBarLogic.BarAnimationState> animStates = new ArrayList<>();
  /**
   * Runs parallel to animStates by index; each entry is the start point that render interpolates
   * from toward the matching entry in animStates.
   */
  private static List<SharedBarLogic.BarAnimationState> prevAnimStates = new ArrayList<>();

  /**
   * Set each tick from the vanilla overlay; render shifts every custom bar down 19 pixels per raid
   * bar.
   */
  private static int raidBarCount = 0;

  @SubscribeEvent
  public static void onBossBarRender(CustomizeGuiOverlayEvent.BossEventProgress event) {
    // With the override off, every vanilla boss bar is left to draw normally.
    if (!OkConfig.CLIENT.bossOverrideEnabled.getAsBoolean()) return;

    // Allow the vanilla raid bar to remain visible
    if (event.getBossEvent().getName().getContents() instanceof TranslatableContents contents) {
      // Returning before the cancel lets vanilla draw any bar whose translation key has the raid
      // prefix.
      if (contents.getKey().startsWith("event.minecraft.raid")) return;
    }

    // Cancelling hides the vanilla bar for all other boss events, so only the custom bars appear.
    event.setCanceled(true);
  }

  /**
   * The checks run in order: blacklist first, then whitelist, so a type on both lists is rejected,
   * and a whitelisted type is accepted even if it is a player.
   */
  public static boolean isValidBoss(LivingEntity entity, Player player, Minecraft mc) {
    String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
    if (OkConfig.CLIENT.bossDetectBlacklist.get().contains(entityId)) return false;
    if (OkConfig.CLIENT.bossDetectWhitelist.get().contains(entityId)) return true;
    if (entity instanceof Player) return false;

    // Each criterion counts only if its config toggle is on; the entity passes if any one of the
    // three holds.
    boolean byTag = OkConfig.CLIENT.bossDetectByTag.getAsBoolean() && entity.getType().is(Tags.EntityTypes.BOSSES);
    boolean byCustomName = OkConfig.CLIENT.bossDetectByCustomName.getAsBoolean() && entity.hasCustomName();
    double byHealthThreshold = OkConfig.CLIENT.bossDetectByHealth.getAsDouble();
    // A negative threshold turns this check off; with a threshold of 100, an entity with 200 max
    // health passes.
    boolean byHealth = byHealthThreshold >= 0 && entity.getMaxHealth() >= byHealthThreshold;

    return byTag || byHealth || byCustomName;
  }

  // --- LOGIC LOOP (State Management) ---
  @SubscribeEvent
  public static void onClientTick(ClientTickEvent.Post event) {
    // With the override off, no state advances and render returns early as well.
    if (!OkConfig.CLIENT.bossOverrideEnabled.getAsBoolean()) return;

    Minecraft mc = Minecraft.getInstance();
    // Without a player or a level there is nothing to search, and the existing states are left
    // unchanged.
    if (mc.player == null || mc.level == null) return;

    // Get count of active vanilla Raid bars (Wave Counters) to lower our custom bar
    raidBarCount = (int) mc.gui.getBossOverlay().events.values().stream()
        .filter(e -> {
          Component name = e.getName();
          ComponentContents contents = name.getContents();
          if (contents instanceof TranslatableContents translatable) return translatable.getKey().startsWith("event.minecraft.raid");
          return false;
        })
        .count();

    // 1. Detect all valid bosses in range
    double detectionRange = OkConfig.CLIENT.bossBarShowRange.getAsDouble();
    Player player = mc.player;
    // The search box is the player's bounding box grown by the range on every axis, a cube rather
    // than a sphere; sorting nearest first makes index 0 the closest boss.
    List<LivingEntity> bosses = mc.level.getEntitiesOfClass(LivingEntity.class,
            player.getBoundingBox().inflate(detectionRange),
            entity -> isValidBoss(entity, player, mc))
        .stream()
        .sorted(Comparator.comparingDouble(e -> e.distanceToSqr(player)))
        .toList();

    OkConfig.ClientConfig.BarStackMode stackMode = OkConfig.CLIENT.bossBarStackMode.get();
    int maxStacks = OkConfig.CLIENT.bossBarStackMax.getAsInt();

    // 2. Determine how many bosses to actively track based on config
    int count = (stackMode == OkConfig.ClientConfig.BarStackMode.OFF) ? Math.min(1, bosses.size()) : Math.min(maxStacks, bosses.size());

    // 3. Resize our lists to match the number of bars we need to track
    while (animStates.size() < count) animStates.add(new SharedBarLogic.BarAnimationState(0, 0, null, null, 0));
    while (animStates.size() > Math.max(count, 1)) animStates.removeLast();

    while (prevAnimStates.size() < count) prevAnimStates.add(new SharedBarLogic.BarAnimationState(0, 0, null, null, 0));
    while (prevAnimStates.size() > Math.max(count, 1)) prevAnimStates.removeLast();

    // 4. Update all active bars
    for (int i = 0; i < count; i++) {
      // Slots are filled in distance order every tick, so a slot can switch to another entity when
      // the bosses' distances change order.
      LivingEntity target = bosses.get(i);

      // Push current state to prev state for interpolation
      SharedBarLogic.BarAnimationState nextAnimState =
              SharedBarLogic.updateAnimation(animStates.get(i), target,
                      OkConfig.CLIENT.healthAnimationMode.get(), SMOOTH_NORMAL_SPEED, FLASH_DRAIN_SPEED);
      // When the slot's target changed (by reference), prev is set to the new state, so render
      // does not interpolate from the old entity's health; otherwise prev holds the state from
      // before this tick.
      prevAnimStates.set(i, (nextAnimState.currentTarget() != animStates.get(i).currentTarget()) ? nextAnimState : animStates.get(i));
      animStates.set(i, nextAnimState);
    }

    // Only slot 0 fades out; any extra slots were already removed by the resize when the count
    // dropped.
    if (count == 0 && !animStates.isEmpty()) {
      // Fade out logic for the top bar when no bosses are present
      SharedBarLogic.BarAnimationState nextAnimState =
              SharedBarLogic.updateAnimation(animStates.get(0), null,
                      OkConfig.CLIENT.healthAnimationMode.get(), SMOOTH_NORMAL_SPEED, FLASH_DRAIN_SPEED);
      // Passing a null target advances the surviving state without a boss, which moves the
      // ticksWithoutTarget value that render's hide and fade checks read.
      prevAnimStates.set(0, animStates.get(0));
      animStates.set(0, nextAnimState);
    }
  }

  // --- RENDER LOOP (Drawing to screen) ---
  @SubscribeEvent
  public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
    // This must match the tick handler's check, since the states are not updated while the
    // override is off.
    if (!OkConfig.CLIENT.bossOverrideEnabled.getAsBoolean()) return;

    Minecraft mc = Minecraft.getInstance();
    Player player = mc.player;
    // Nothing is drawn while the GUI is hidden.
    if (player == null || mc.options.hideGui) return;

    int screenWidth = mc.getWindow().getGuiScaledWidth();
    // Centres the unscaled bar; on a 427-wide scaled screen this gives (427 - 196) / 2 = 115, plus
    // the X offset.
    int baseX = (screenWidth - BAR_WIDTH) / 2 + OkConfig.CLIENT.bossBarOffsetX.getAsInt();
    int baseY = OkConfig.CLIENT.bossBarOffsetY.getAsInt() + (raidBarCount * 19);

    // The fraction of the current tick that has elapsed, used as the lerp factor between prev and
    // current states.
    float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);

    for (int i = 0; i < animStates.size(); i++) {
      SharedBarLogic.BarAnimationState animState = animStates.get(i);
      // Past the hide delay plus the fade time the bar is skipped without computing alpha.
      if (animState.ticksWithoutTarget() > (HIDE_DELAY_TICKS + FADE_TICKS)) continue;

      float alpha = SharedBarLogic.calculateFadeAlpha(animState, HIDE_DELAY_TICKS, FADE_TICKS);
      if (alpha <= 0) continue;

      // Falls back to lastTarget so that a fading bar keeps showing the boss it last tracked.
      LivingEntity renderTarget = (animState.currentTarget() != null) ? animState.currentTarget() : animState.lastTarget();
      if (renderTarget == null) continue;

      // Stacking logic
      OkConfig.ClientConfig.BarStackMode stackMode = OkConfig.CLIENT.bossBarStackMode.get();
      // The config value is a percentage; 10 becomes a 0.1 shrink per extra bar.
      float sideBySideScaleStep = OkConfig.CLIENT.bossBarStackSideBySideScaleStep.getAsInt() / 100f;
      int trueSpacing = (OkConfig.CLIENT.bossBarHealthTextShow.get() == OkConfig.ClientConfig.HealthTextMode.OFF) ? STACK_SPACING_ALT : STACK_SPACING;

      switch (stackMode) {
        case VERTICAL -> {
          // For example, with spacing 24, bar i = 1 sits at baseY + 40.
          int currentY = baseY + (i * (BAR_HEIGHT + trueSpacing));
          renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, partialTick, baseX, currentY, prevAnimStates.get(i), animState, 1.0f);
        }
        case SIDE_BY_SIDE -> {
          int stackCount = animStates.size();
          // Scale shrinks as bars are added: three bars with a 0.1 step give 0.8, so scaledWidth =
          // round(156.8) = 157 and totalWidth = 3 * 157 + 2 * 24 = 519.
          float scale = 1.0f - (sideBySideScaleStep * (stackCount - 1));
          int scaledWidth = Math.round(BAR_WIDTH * scale);

          // Calculate total width of all bars + spacing
          int totalWidth = (scaledWidth * stackCount) + (trueSpacing * (stackCount - 1));

          // Start X position to center the whole group
          int groupStartX = ((mc.getWindow().getGuiScaledWidth() - totalWidth) / 2) + OkConfig.CLIENT.bossBarOffsetX.getAsInt();

          // Calculate this bar's specific X position
          int barX = groupStartX + (i * (scaledWidth + trueSpacing));

          renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, partialTick, barX, baseY, prevAnimStates.get(i), animState, scale);
        }
        default -> {
          // In OFF mode only the first state is drawn, which is the only one the tick keeps.
          if (i == 0) renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, partialTick, baseX, baseY, prevAnimStates.get(i), animState, 1.0f);
        }
      }
    }
  }

  // --- RENDER HELPER ---
  private static void renderHealthBar(GuiGraphics guiGraphics, Minecraft mc, LivingEntity target, float alpha, float partialTick, int overlayX, int overlayY, SharedBarLogic.BarAnimationState prevAnimState, SharedBarLogic.BarAnimationState animState, float scale) {

    // --- TOGGLE LOGIC ---
    boolean useNormalStyles = OkConfig.CLIENT.bossInheritConfigText.getAsBoolean();
    // Each inherit toggle picks between the normal health bar settings and the boss-specific ones
    // for its group of options.
    boolean useNormalColorsAndBar = OkConfig.CLIENT.bossInheritConfigColorAndBarStyle.getAsBoolean();
    boolean useNormalSegments = OkConfig.CLIENT.bossInheritConfigSegments.getAsBoolean();

    // --- SCALE CALCULATIONS ---
    int scaledBarWidth = Math.round(BAR_WIDTH * scale);
    int scaledBarHeight = Math.round(BAR_HEIGHT * scale);

    // --- INTERPOLATION MATH ---
    float lerpedDisplayedHealth;
    float lerpedFlashHealth;
    OkConfig.ClientConfig.HealthAnimationMode mode = OkConfig.CLIENT.healthAnimationMode.get();
    // Only the bar that the selected mode animates is interpolated; in SMOOTH mode the displayed
    // health moves between ticks, and in TRAIL mode the flash health does.
    if (mode == OkConfig.ClientConfig.HealthAnimationMode.SMOOTH) lerpedDisplayedHealth = Mth.lerp(partialTick, prevAnimState.displayedHealth(), animState.displayedHealth());
    else lerpedDisplayedHealth = animState.displayedHealth(); // If not smooth, the bar ignores interpolation!

    if (mode == OkConfig.ClientConfig.HealthAnimationMode.TRAIL) lerpedFlashHealth = Mth.lerp(partialTick, prevAnimState.flashHealth(), animState.flashHealth());
    else lerpedFlashHealth = animState.flashHealth(); // If not trail, the flash bar ignores interpolation!

    // --- CALCULATE SCALED BAR WIDTHS ---
    int filledWidth = SharedBarLogic.computeBarWidth(scaledBarWidth, lerpedDisplayedHealth);
    int flashWidth = SharedBarLogic.computeBarWidth(scaledBarWidth, lerpedFlashHealth);

    // --- TEXTURE RESOLUTION ---
    HealthBarStyle.HealthBarTextures tex = useNormalColorsAndBar ? OkConfig.CLIENT.healthBarStyle.get().textures : OkConfig.CLIENT.bossBarStyle.get().textures;

    // --- OPENGL STATE ---
    RenderSystem.disableDepthTest();
    RenderSystem.depthMask(false);
    RenderSystem.enableBlend();

    // Draw Main Bar & Background with opacity AND dynamic color modes applied
    int bossBarOpacity = useNormalColorsAndBar ? OkConfig.CLIENT.healthBarOpacity.getAsInt() : OkConfig.CLIENT.bossBarOpacity.getAsInt();
    int bossBgOpacity = useNormalColorsAndBar ? OkConfig.CLIENT.healthBarBgOpacity.getAsInt() : OkConfig.CLIENT.bossBarBgOpacity.getAsInt();
    OkConfig.ClientConfig.BarColorMode colorMode = useNormalColorsAndBar ? OkConfig.CLIENT.healthBarColorMode.get() : OkConfig.CLIENT.bossBarColorMode.get();

    SharedBarLogic.drawBarAndBackground(guiGraphics, tex, overlayX, overlayY, scaledBarWidth, scaledBarHeight, filledWidth, flashWidth, alpha, true, scale, target.getType(), colorMode, bossBarOpacity, bossBgOpacity);

    // --- TEXT AND SEGMENT OVERLAYS ---
    // Apply the fade alpha to the overlays
    RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);

    if (useNormalSegments ? OkConfig.CLIENT.healthSegmentsShow.getAsBoolean() : OkConfig.CLIENT.bossSegmentsShow.getAsBoolean()) {
      int segCount = useNormalSegments ? OkConfig.CLIENT.healthSegmentsCount.getAsInt() : OkConfig.CLIENT.bossSegmentsCount.getAsInt();
      int segThickness = useNormalSegments ? OkConfig.CLIENT.healthSegmentsThickness.getAsInt() : OkConfig.CLIENT.bossSegmentsThickness.getAsInt();
      // Segment height always comes from the boss config, halved and scaled, then truncated: 10 at
      // scale 1 gives 5.
      int segHeight = (int) ((OkConfig.CLIENT.bossSegmentsHeight.getAsInt() / 2f) * scale);
      // The opacity percentage goes into the top byte as alpha. For example, 100% gives 0xFF000000
      // combined with the parsed colour.
      int segColor = useNormalSegments
          ? ((OkConfig.CLIENT.healthSegmentsOpacity.getAsInt() * 255 / 100) << 24) | ModUtil.parseColor(OkConfig.CLIENT.healthSegmentsColor.get())
          : ((OkConfig.CLIENT.bossSegmentsOpacity.getAsInt() * 255 / 100) << 24) | ModUtil.parseColor(OkConfig.CLIENT.bossSegmentsColor.get());

      // Let the Shared Helper calculate and draw the dynamic segments!
      SharedBarLogic.drawSegments(guiGraphics, overlayX, overlayY, scaledBarWidth, scaledBarHeight, segCount, segThickness, segHeight, segColor);
    }

    // Draw Name Text
    if (OkConfig.CLIENT.bossBarNameTextShow.getAsBoolean()) {
      // Text styles and fonts can be inherited, but alignment is always taken from the boss
      // settings.
      boolean bold = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleBold.getAsBoolean() : OkConfig.CLIENT.bossBarNameStyleBold.getAsBoolean();
      boolean italic = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleItalic.getAsBoolean() : OkConfig.CLIENT.bossBarNameStyleItalic.getAsBoolean();
      boolean underlined = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleUnderlined.getAsBoolean() : OkConfig.CLIENT.bossBarNameStyleUnderlined.getAsBoolean();
      // Both text draws pass the same base Y of 8 to the shared helper.
      int baseTextY = 8;
      OkConfig.ClientConfig.StyleAlignX alignX = OkConfig.CLIENT.bossBarNameTextAlignX.get();
      OkConfig.ClientConfig.StyleAlignY alignY = OkConfig.CLIENT.bossBarNameTextAlignY.get();
      OkConfig.ClientConfig.StyleFont font = useNormalStyles ? OkConfig.CLIENT.healthEntityNameTextFont.get() : OkConfig.CLIENT.bossBarNameTextFont.get();
      OkConfig.ClientConfig.StyleCasing casing = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleCasing.get() : OkConfig.CLIENT.bossBarNameStyleCasing.get();
      SharedBarLogic.drawEntityNameText(guiGraphics, mc, target, overlayX, overlayY, scaledBarWidth, scaledBarHeight, bold, italic, underlined, baseTextY, alignX, alignY, font, casing);
    }

    // Draw Health Text
    if (!(OkConfig.CLIENT.bossBarHealthTextShow.get() == OkConfig.ClientConfig.HealthTextMode.OFF) || OkConfig.CLIENT.bossBarHealthTextShowArmor.getAsBoolean()) {
      boolean bold = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthStyleBold.getAsBoolean() : OkConfig.CLIENT.bossBarHealthStyleBold.getAsBoolean();
      boolean italic = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthStyleItalic.getAsBoolean() : OkConfig.CLIENT.bossBarHealthStyleItalic.getAsBoolean();
      boolean underlined = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthStyleUnderlined.getAsBoolean() : OkConfig.CLIENT.bossBarHealthStyleUnderlined.getAsBoolean();
      int baseTextY = 8;
      OkConfig.ClientConfig.StyleAlignX alignX = OkConfig.CLIENT.bossBarHealthTextAlignX.get();
      OkConfig.ClientConfig.StyleAlignY alignY = OkConfig.CLIENT.bossBarHealthTextAlignY.get();
      OkConfig.ClientConfig.StyleFont font = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthTextFont.get() : OkConfig.CLIENT.bossBarHealthTextFont.get();
      boolean showHealth = !(OkConfig.CLIENT.bossBarHealthTextShow.get() == OkConfig.ClientConfig.HealthTextMode.OFF);
      boolean showArmor = OkConfig.CLIENT.bossBarHealthTextShowArmor.getAsBoolean();
      // MIN_MAX is the only health text mode given its own flag; other non-OFF modes reach the
      // helper with isMinMax false.
      boolean isMinMax = OkConfig.CLIENT.bossBarHealthTextShow.get() == OkConfig.ClientConfig.HealthTextMode.MIN_MAX;
      SharedBarLogic.drawEntityHealthText(guiGraphics, mc, target, overlayX, overlayY, scaledBarWidth, scaledBarHeight, bold, italic, underlined, baseTextY, showHealth, isMinMax, showArmor, alignX, alignY, font);
    }

    // --- CLEANUP & RESET ---
    RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    RenderSystem.disableBlend();
    RenderSystem.enableDepthTest();
    RenderSystem.depthMask(true);
  }

}

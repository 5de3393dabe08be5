package com.valvatia.okhealthdamage.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.BarColorMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.BarStackMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.HealthAnimationMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.HealthTextMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleAlignX;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleAlignY;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleCasing;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleFont;
import com.valvatia.okhealthdamage.util.HealthBarStyle;
import com.valvatia.okhealthdamage.util.ModUtil;
import com.valvatia.okhealthdamage.util.SharedBarLogic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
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
 * Client-only handler that replaces vanilla boss bars with its own stack of bars for nearby
 * entities that pass isValidBoss. Vanilla raid bars are left alone, and the stack is pushed below
 * them.
 */
@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT)
public class BossBarRenderer {

    /**
     * GUI-scaled pixel size of one bar at scale 1. Side-by-side mode shrinks both dimensions.
     */
    private static final int BAR_WIDTH = 196;
    private static final int BAR_HEIGHT = 16;
    
    /**
     * A bar is drawn only while ticksWithoutTarget is at most 45 + 25 = 70. Past that it is
     * skipped entirely.
     */
    private static final int HIDE_DELAY_TICKS = 45;
    private static final int FADE_TICKS = 25;
    private static final float SMOOTH_NORMAL_SPEED = 0.26f;
    private static final float FLASH_DRAIN_SPEED = 0.04f;
    /**
     * Gap between stacked bars. The larger value is used when health text is shown and the smaller
     * when it is off. In side-by-side mode the same gap is horizontal.
     */
    private static final int STACK_SPACING = 24;
    private static final int STACK_SPACING_ALT = 20;

    // The array that holds the animation state for each bar in the stack.
    private static List<SharedBarLogic.BarAnimationState> animStates = new ArrayList<>();
    /**
     * Snapshot of each bar's state from the previous tick, indexed like animStates. Rendering
     * interpolates between the two using the partial tick.
     */
    private static List<SharedBarLogic.BarAnimationState> prevAnimStates = new ArrayList<>();

    /**
     * Number of vanilla raid bars seen at the last client tick. Each one moves the stack down 19
     * pixels.
     */
    private static int raidBarCount = 0;

    @SubscribeEvent
    public static void onBossBarRender(CustomizeGuiOverlayEvent.BossEventProgress event) {
        if (!OkConfig.CLIENT.bossOverrideEnabled.getAsBoolean()) return;

        if (event.getBossEvent().getName().getContents() instanceof TranslatableContents tc) {
            // Raid bars are recognised only by this translation-key prefix. A bar whose name is
            // not translatable is never treated as a raid bar.
            if (tc.getKey().startsWith("event.minecraft.raid")) return;
        }
        // Hides every non-raid vanilla boss bar, so this mod is the only thing drawing them.
        event.setCanceled(true);
    }

    // Determine if an entity should be treated as a boss based on config settings and blacklist/whitelist
    public static boolean isValidBoss(LivingEntity entity, Player player, Minecraft mc) {

        // Check blacklist first - if it's blacklisted, don't even consider it a boss
        String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        // The blacklist beats the whitelist. Both are matched against the registry id string in
        // "namespace:path" form.
        if (OkConfig.CLIENT.bossDetectBlacklist.get().contains(entityId)) {
            return false;
        }

        // Check whitelist - if it's whitelisted, treat it as a boss regardless of other conditions
        if (OkConfig.CLIENT.bossDetectWhitelist.get().contains(entityId)) {
            return true;
        }

        // Players are never treated as bosses
        if (entity instanceof Player) {
            // The whitelist is checked first, so a whitelisted player type still counts as a boss.
            return false;
        }

        // Check if the entity is marked as a boss via custom detection criteria (e.g. by tag, by health, or by custom name)
        boolean byTag = OkConfig.CLIENT.bossDetectByTag.getAsBoolean() && entity.getType().is(Tags.EntityTypes.BOSSES); // check by tag if enabled, using the NeoForge boss tag
        boolean byCustomName = OkConfig.CLIENT.bossDetectByCustomName.getAsBoolean() && entity.hasCustomName(); // check by custom name if enabled

        // Check by health if enabled and the health threshold is set (>= 0), otherwise ignore this criteria entirely (so setting it to -1 disables it)
        double byHealthThreshold = OkConfig.CLIENT.bossDetectByHealth.getAsDouble();
        // A negative threshold disables this check. A threshold of 0 makes every non-player living
        // entity qualify.
        boolean byHealth = byHealthThreshold >= 0 && entity.getMaxHealth() >= byHealthThreshold;

        // Any one enabled criterion is enough.
        return byTag || byHealth || byCustomName;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!OkConfig.CLIENT.bossOverrideEnabled.getAsBoolean()) return;

        Minecraft mc = Minecraft.getInstance();
        // With no player or level, the states are left untouched until the next tick.
        if (mc.player == null || mc.level == null) return;

        // Accounts for raid bars to keep the boss stack from overlapping with the raid bar(s)
        raidBarCount = (int) mc.gui.getBossOverlay().events.values().stream()
                .filter(e -> {
                    if (e.getName().getContents() instanceof TranslatableContents tc) {
                        return tc.getKey().startsWith("event.minecraft.raid");
                    }
                    return false;
                })
                .count();

        double detectionRange = OkConfig.CLIENT.bossBarShowRange.getAsDouble();
        
        // Fetch all entities within range and sort them by distance to the player
        Player player = mc.player;
        // The search area is a box inflated by the range on each axis, so corners reach farther
        // than the range. Sorting nearest-first makes index 0 the closest boss, and an index may
        // switch to another entity as distances change.
        List<LivingEntity> bosses = mc.level.getEntitiesOfClass(
            LivingEntity.class,
            player.getBoundingBox().inflate(detectionRange),
            entity -> isValidBoss(entity, player, mc)
        ).stream().sorted(Comparator.comparingDouble(e -> e.distanceToSqr(player))).toList();

        // Determine how many bars we want to render based on the config
        OkConfig.ClientConfig.BarStackMode stackMode = OkConfig.CLIENT.bossBarStackMode.get();
        // Both state lists grow to count but never shrink below one entry. This keeps the first
        // bar's state alive after all bosses leave, so it can fade out.
        int maxStacks = OkConfig.CLIENT.bossBarStackMax.getAsInt();
        
        // With stacking off, only ever track 1 entity.
        int count = stackMode == OkConfig.ClientConfig.BarStackMode.OFF
            ? Math.min(1, bosses.size()) 
            : Math.min(maxStacks, bosses.size());

        // Ensure the animation state arrays matches the number of bars we want to show. It's a simple list where each index corresponds to a bar in the stack.
        while (animStates.size() < count) animStates.add(new SharedBarLogic.BarAnimationState(0, 0, null, null, 0));
        while (animStates.size() > Math.max(count, 1)) animStates.removeLast();
        while (prevAnimStates.size() < count) prevAnimStates.add(new SharedBarLogic.BarAnimationState(0, 0, null, null, 0));
        while (prevAnimStates.size() > Math.max(count, 1)) prevAnimStates.removeLast();

        // Update the animation state for each bar in the stack based on the corresponding boss entity.
        for (int i = 0; i < count; i++) {
            // updateAnimation returns a new state, and targets are compared by reference.
            SharedBarLogic.BarAnimationState nextAnimState = SharedBarLogic.updateAnimation(animStates.get(i), bosses.get(i), OkConfig.CLIENT.healthAnimationMode.get(), SMOOTH_NORMAL_SPEED, FLASH_DRAIN_SPEED);
            // On a target change, prev is set to the new state itself, so rendering does not
            // interpolate from the old entity's health.
            if (nextAnimState.currentTarget() != animStates.get(i).currentTarget()) prevAnimStates.set(i, nextAnimState);
            else prevAnimStates.set(i, animStates.get(i)); // If the target is the same, carry over the previous animation state to smooth out transitions

            animStates.set(i, nextAnimState);
        }

        // Keep animating the first bar when no boss is in range
        if (count == 0 && !animStates.isEmpty()) {
            // The update is called with a null target so the stale first bar keeps advancing.
            // Render then fades it by its ticksWithoutTarget.
            SharedBarLogic.BarAnimationState nextAnimState = SharedBarLogic.updateAnimation(animStates.get(0), null, OkConfig.CLIENT.healthAnimationMode.get(), SMOOTH_NORMAL_SPEED, FLASH_DRAIN_SPEED);
            prevAnimStates.set(0, animStates.get(0));
            animStates.set(0, nextAnimState);
        }
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        if (!OkConfig.CLIENT.bossOverrideEnabled.getAsBoolean()) return;

        Minecraft mc = Minecraft.getInstance();
        // Bars are hidden while the GUI is toggled off.
        if (mc.player == null || mc.options.hideGui) return;

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int baseX = (screenWidth - BAR_WIDTH) / 2 + OkConfig.CLIENT.bossBarOffsetX.getAsInt();
        // Each raid bar takes 19 pixels, e.g. two raid bars push the stack down 38.
        int baseY = OkConfig.CLIENT.bossBarOffsetY.getAsInt() + (raidBarCount * 19);
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);

        for (int i = 0; i < animStates.size(); i++) {
            SharedBarLogic.BarAnimationState animState = animStates.get(i);
            // Bars past hide delay plus fade are skipped without computing alpha.
            if (animState.ticksWithoutTarget() <= HIDE_DELAY_TICKS + FADE_TICKS) {
                float alpha = SharedBarLogic.calculateFadeAlpha(animState, HIDE_DELAY_TICKS, FADE_TICKS);
                if (alpha <= 0.0f) continue;

                // Use currentTarget, falling back to lastTarget while fading out.
                LivingEntity renderTarget = animState.currentTarget() != null ? animState.currentTarget() : animState.lastTarget();
                // Both targets are null on a placeholder state that has never tracked an entity.
                if (renderTarget == null) continue;

                BarStackMode stackMode = OkConfig.CLIENT.bossBarStackMode.get();
                float sideBySideScaleStep = OkConfig.CLIENT.bossBarStackSideBySideScaleStep.getAsInt() / 100f;
                int trueSpacing = OkConfig.CLIENT.bossBarHealthTextShow.get() != HealthTextMode.OFF ? STACK_SPACING : STACK_SPACING_ALT;

                switch (stackMode) {
                    // With health text shown, each bar sits 16 + 24 = 40 pixels below the one
                    // above.
                    case VERTICAL -> renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, partialTick, baseX, baseY + (i * (BAR_HEIGHT + trueSpacing)), prevAnimStates.get(i), animState, 1F);
                    case SIDE_BY_SIDE -> {
                        int stackCount = animStates.size();
                        // Example: a 10% step with 3 bars gives scale 0.8, width round(156.8) =
                        // 157, and group width 157*3 + 24*2 = 519.
                        float scale = 1.0f - sideBySideScaleStep * (stackCount - 1); // Scale reduces by the side-by-side step % for each additional bar
                        int scaledWidth = Math.round(BAR_WIDTH * scale);
                        int totalWidth = (scaledWidth * stackCount) + trueSpacing * (stackCount - 1);
                        int groupStartX = (mc.getWindow().getGuiScaledWidth() - totalWidth) / 2 + OkConfig.CLIENT.bossBarOffsetX.getAsInt();
                        int barX = groupStartX + i * (scaledWidth + trueSpacing);
                        renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, partialTick, barX, baseY, prevAnimStates.get(i), animState, scale);
                    }
                    // OFF, and any mode not listed, draws only the first bar.
                    default -> { if (i == 0) renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, partialTick, baseX, baseY, prevAnimStates.get(i), animState, 1F); }
                }
            }
        }
    }

    private static void renderHealthBar(GuiGraphics guiGraphics, Minecraft mc, LivingEntity target, float alpha, float partialTick, 
        int overlayX, int overlayY, SharedBarLogic.BarAnimationState prevAnimState, SharedBarLogic.BarAnimationState animState, float scale) {

        boolean useNormalStyles = OkConfig.CLIENT.bossInheritConfigText.getAsBoolean();
        boolean useNormalColorsAndBar = OkConfig.CLIENT.bossInheritConfigColorAndBarStyle.getAsBoolean();
        boolean useNormalSegments = OkConfig.CLIENT.bossInheritConfigSegments.getAsBoolean();
        
        // Compute draw dimensions based on scale param
        int scaledBarWidth = Math.round(BAR_WIDTH * scale);
        int scaledBarHeight = Math.round(BAR_HEIGHT * scale);

        // Calculate the filled width of the bars based on the displayed health and flash health percentages and the computed dimensions
        HealthAnimationMode mode = OkConfig.CLIENT.healthAnimationMode.get();
        // Health fractions scale the bar width, e.g. 0.5 of 196 fills 98 pixels. Only SMOOTH
        // interpolates between ticks, and other modes show the tick value.
        int filledWidth = (int)(scaledBarWidth * (mode == HealthAnimationMode.SMOOTH ? Mth.lerp(partialTick, prevAnimState.displayedHealth(), animState.displayedHealth()) : animState.displayedHealth()));
        // The flash width is interpolated only in TRAIL mode.
        int flashWidth = (int)(scaledBarWidth * (mode == HealthAnimationMode.TRAIL ? Mth.lerp(partialTick, prevAnimState.flashHealth(), animState.flashHealth()) : animState.flashHealth()));

        // Load the appropriate textures based on style configuration. If inheriting is enabled, it uses the global healthBarStyle, otherwise it uses bossBarStyle.
        HealthBarStyle.HealthBarTextures tex = (useNormalColorsAndBar ? OkConfig.CLIENT.healthBarStyle : OkConfig.CLIENT.bossBarStyle).get().textures;

        // OpenGL setup for rendering
        RenderSystem.disableDepthTest();
        // Depth testing and depth writes are off so the bar draws over whatever is already on
        // screen.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();

        // Render the bar and background using the shared logic, which handles everything from background type and retro hp colors to damage flash.
        int bossBarOpacity = useNormalColorsAndBar ? OkConfig.CLIENT.healthBarOpacity.getAsInt() : OkConfig.CLIENT.bossBarOpacity.getAsInt();
        int bossBgOpacity = useNormalColorsAndBar ? OkConfig.CLIENT.healthBarBgOpacity.getAsInt() : OkConfig.CLIENT.bossBarBgOpacity.getAsInt();
        BarColorMode colorMode = useNormalColorsAndBar ? OkConfig.CLIENT.healthBarColorMode.get() : OkConfig.CLIENT.bossBarColorMode.get();
        SharedBarLogic.drawBarAndBackground(guiGraphics, tex, overlayX, overlayY, scaledBarWidth, scaledBarHeight, filledWidth, flashWidth, alpha, true, target.getType(), colorMode, bossBarOpacity, bossBgOpacity);

        // Reset shader color so subsequent elements aren't affected by the bar's color tinting
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

        // Render segments if enabled
        if (OkConfig.CLIENT.bossSegmentsShow.getAsBoolean()) {
            int segCount = useNormalSegments ? OkConfig.CLIENT.healthSegmentsCount.getAsInt() : OkConfig.CLIENT.bossSegmentsCount.getAsInt();
            int segThickness = useNormalSegments ? OkConfig.CLIENT.healthSegmentsThickness.getAsInt() : OkConfig.CLIENT.bossSegmentsThickness.getAsInt();
            // The configured height is halved and then scaled, e.g. 10 at scale 0.8 gives 4.
            int segHeight = (int) ((OkConfig.CLIENT.bossSegmentsHeight.getAsInt() / 2f) * scale);
            // Opacity is placed in the top (alpha) byte and ORed with the parsed RGB color.
            int segColor = useNormalSegments ? (OkConfig.CLIENT.healthSegmentsOpacity.getAsInt() << 24 | ModUtil.parseColor(OkConfig.CLIENT.healthSegmentsColor.get())) : (OkConfig.CLIENT.bossSegmentsOpacity.getAsInt() << 24 | ModUtil.parseColor(OkConfig.CLIENT.bossSegmentsColor.get()));
            SharedBarLogic.drawSegments(guiGraphics, overlayX, overlayY, scaledBarWidth, scaledBarHeight, segCount, segThickness, segHeight, segColor);
        }

        // Render the entity name text if enabled, using shared logic for formatting and drawing.
        if (OkConfig.CLIENT.bossBarNameTextShow.getAsBoolean()) {
            boolean bold = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleBold.getAsBoolean() : OkConfig.CLIENT.bossBarNameStyleBold.getAsBoolean();
            boolean italic = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleItalic.getAsBoolean() : OkConfig.CLIENT.bossBarNameStyleItalic.getAsBoolean();
            boolean underlined = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleUnderlined.getAsBoolean() : OkConfig.CLIENT.bossBarNameStyleUnderlined.getAsBoolean();
            StyleAlignX alignX = OkConfig.CLIENT.bossBarNameTextAlignX.get();
            StyleAlignY alignY = OkConfig.CLIENT.bossBarNameTextAlignY.get();
            StyleFont font = useNormalStyles ? OkConfig.CLIENT.healthEntityNameTextFont.get() : OkConfig.CLIENT.bossBarNameTextFont.get();
            StyleCasing casing = useNormalStyles ? OkConfig.CLIENT.healthEntityNameStyleCasing.get() : OkConfig.CLIENT.bossBarNameStyleCasing.get();
            SharedBarLogic.drawEntityNameText(guiGraphics, mc, target, overlayX, overlayY, scaledBarWidth, scaledBarHeight, bold, italic, underlined, 8, alignX, alignY, font, casing);
        }

        // Render the entity health text using shared logic for formatting and drawing. Shows if health text or armor text is enabled.
        if (OkConfig.CLIENT.bossBarHealthTextShow.get() != HealthTextMode.OFF || OkConfig.CLIENT.bossBarHealthTextShowArmor.getAsBoolean()) {
            boolean bold = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthStyleBold.getAsBoolean() : OkConfig.CLIENT.bossBarHealthStyleBold.getAsBoolean();
            boolean italic = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthStyleItalic.getAsBoolean() : OkConfig.CLIENT.bossBarHealthStyleItalic.getAsBoolean();
            boolean underlined = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthStyleUnderlined.getAsBoolean() : OkConfig.CLIENT.bossBarHealthStyleUnderlined.getAsBoolean();
            StyleAlignX alignX = OkConfig.CLIENT.bossBarHealthTextAlignX.get();
            StyleAlignY alignY = OkConfig.CLIENT.bossBarHealthTextAlignY.get();
            StyleFont font = useNormalStyles ? OkConfig.CLIENT.healthEntityHealthTextFont.get() : OkConfig.CLIENT.bossBarHealthTextFont.get();
            boolean showHealth = OkConfig.CLIENT.bossBarHealthTextShow.get() != HealthTextMode.OFF;
            boolean showArmor = OkConfig.CLIENT.bossBarHealthTextShowArmor.getAsBoolean();
            boolean isMinMax = OkConfig.CLIENT.bossBarHealthTextShow.get() == HealthTextMode.MIN_MAX;
            SharedBarLogic.drawEntityHealthText(guiGraphics, mc, target, overlayX, overlayY, scaledBarWidth, scaledBarHeight, bold, italic, underlined, 8, showHealth, isMinMax, showArmor, alignX, alignY, font);
        }

        // Reset OpenGL state to avoid affecting other rendering
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }
}

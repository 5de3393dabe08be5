/*
 * Each client tick casts a ray from the player's eye along the look direction, stops it at the
 * first colliding block, and looks for a living entity other than the player within the configured
 * range. The result goes to SharedBarLogic.updateAnimation, which returns a new immutable
 * animation state. The tick handler writes the current and previous states into static fields, and
 * the GUI overlay handler only reads them. On each frame the overlay handler interpolates between
 * the two states by partial tick and draws the bar, optional segments, name text and health/armor
 * text near screen center with a fade alpha.
 */
package com.valvatia.okhealthdamage.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig;
import com.valvatia.okhealthdamage.util.HealthBarStyle;
import com.valvatia.okhealthdamage.util.ModUtil;
import com.valvatia.okhealthdamage.util.SharedBarLogic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Renders a health bar around the screen center (shifted by the configured
 * offsets) when the player is looking at a living entity.
 */
@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT)
public class HealthBarRenderer {

    // Bar dimensions (GUI pixels)
    private static final int BAR_WIDTH = 64;
    private static final int BAR_HEIGHT = 8;

    // Animation tuning (client-tick based)
    private static final int HIDE_DELAY_TICKS = 8;
    /**
     * With these values the render handler stops drawing once ticksWithoutTarget exceeds 8 + 6 =
     * 14. Inside that window, SharedBarLogic.calculateFadeAlpha receives both numbers and computes
     * the alpha.
     */
    private static final int FADE_TICKS = 6;

    /**
     * These speeds are passed to SharedBarLogic.updateAnimation on every tick, together with the
     * configured animation mode. That method decides how they move the displayed and flash values.
     */
    private static final float SMOOTH_NORMAL_SPEED = 0.26f;
    private static final float FLASH_DRAIN_SPEED = 0.04f;

    /**
     * Both target slots start as null, so the render handler returns before drawing until a tick
     * produces a state with a target.
     */
    private static SharedBarLogic.BarAnimationState animState = new SharedBarLogic.BarAnimationState(0f, 0f, null, null, 0);
    /**
     * Starting equal to animState means the first interpolation has no gap to cross.
     */
    private static SharedBarLogic.BarAnimationState prevAnimState = animState;

    // ------------------------------------------------------------------
    // Client-side tick
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!OkConfig.CLIENT.showHealthBars.getAsBoolean()) return;
        Minecraft mc = Minecraft.getInstance();
        // Without a player and a level there is no eye position or world to ray-cast in, so the
        // animation state stays unchanged this tick.
        if (mc.player == null || mc.level == null) return;
        Player player = mc.player;

        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        double entityTargettingRange = OkConfig.CLIENT.healthEntityTargetRange.getAsDouble();

        Vec3 end = eyePos.add(lookVec.scale(entityTargettingRange));
        // Blocks are clipped first so that an entity behind a wall is not targeted. For example,
        // with a range of 20 and a wall 5 blocks ahead, the entity search covers only those 5
        // blocks.
        BlockHitResult blockHit = mc.level.clip(new ClipContext(
                eyePos, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 entityEnd = blockHit.getType() == HitResult.Type.BLOCK ? blockHit.getLocation() : end;

        // The search box spans the eye-to-end segment, grown by 0.06 on every side. The last
        // argument is a squared distance, which is why the range is multiplied by itself.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                player, eyePos, entityEnd,
                new AABB(eyePos, entityEnd).inflate(0.06),
                e -> e instanceof LivingEntity && e != player,
                entityTargettingRange * entityTargettingRange);

        // This is null when no living entity was hit, and updateAnimation receives it as the "no
        // target" case.
        LivingEntity looked = hit != null && hit.getEntity() instanceof LivingEntity le ? le : null;

        // BarAnimationState is immutable: compute the next state and keep the
        // previous one for partial-tick interpolation.
        SharedBarLogic.BarAnimationState nextAnimState = SharedBarLogic.updateAnimation(
                animState, looked,
                OkConfig.CLIENT.healthAnimationMode.get(),
                SMOOTH_NORMAL_SPEED, FLASH_DRAIN_SPEED);
        // On a target change, snap prevAnimState to the new state so the bar
        // doesn't interpolate across targets; otherwise keep the old state.
        prevAnimState = nextAnimState.currentTarget() != animState.currentTarget() ? nextAnimState : animState;
        animState = nextAnimState;
    }

    // ------------------------------------------------------------------
    // Render the bar
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        if (!OkConfig.CLIENT.showHealthBars.getAsBoolean()) return;
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.options.hideGui) return;
        // This is a cheap early exit for the fully faded case, so the alpha calculation and target
        // lookup are skipped.
        if (animState.ticksWithoutTarget() > HIDE_DELAY_TICKS + FADE_TICKS) return;

        float alpha = SharedBarLogic.calculateFadeAlpha(animState, HIDE_DELAY_TICKS, FADE_TICKS);
        if (alpha <= 0f) return;

        // Falling back to lastTarget lets the bar keep showing the previous entity while it fades
        // out after the player looks away.
        LivingEntity renderTarget = animState.currentTarget() != null
                ? animState.currentTarget()
                : animState.lastTarget();
        if (renderTarget == null) return;

        // The partial tick is the fraction of time between the last and next client tick.
        // renderHealthBar uses it to interpolate between prevAnimState and animState.
        renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, event.getPartialTick().getGameTimeDeltaPartialTick(true));
    }

    // ------------------------------------------------------------------
    // Bar rendering (delegates to SharedBarLogic for drawBarAndBackground)
    // ------------------------------------------------------------------
    private static void renderHealthBar(GuiGraphics guiGraphics, Minecraft mc, LivingEntity target, float alpha, float partialTick) {
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // Render at center-screen, shifted by the configured offsets
        final int overlayX = (screenWidth - BAR_WIDTH) / 2 + OkConfig.CLIENT.healthBarOffsetX.getAsInt();
        // X adds its offset while Y subtracts, so positive offsets move the bar right and up. On a
        // 320x240 scaled screen with zero offsets, the corner is ((320-64)/2, (240-8)/2) = (128,
        // 116).
        final int overlayY = (screenHeight - BAR_HEIGHT) / 2 - OkConfig.CLIENT.healthBarOffsetY.getAsInt();

        // Animation mode fill widths
        ClientConfig.HealthAnimationMode a_mode = OkConfig.CLIENT.healthAnimationMode.get();
        // displayedHealth is scaled by the full width and truncated. For example, 0.5 gives 32
        // pixels and 0.99 gives 63. The value is interpolated across the partial tick only in
        // SMOOTH mode; other modes use the current tick's value directly.
        final int fillWidth = (int)(BAR_WIDTH * (
                a_mode == ClientConfig.HealthAnimationMode.SMOOTH
                    ? Mth.lerp(partialTick, prevAnimState.displayedHealth(), animState.displayedHealth())
                    : animState.displayedHealth()));
        // The flash width follows the same rule, but it is interpolated only in TRAIL mode.
        final int flashFillWidth = (int)(BAR_WIDTH * (
                a_mode == ClientConfig.HealthAnimationMode.TRAIL
                    ? Mth.lerp(partialTick, prevAnimState.flashHealth(), animState.flashHealth())
                    : animState.flashHealth()));

        // Resolve health bar textures
        HealthBarStyle.HealthBarTextures tex = OkConfig.CLIENT.healthBarStyle.get().textures;

        // Depth testing and depth writes are turned off so the overlay draws over everything
        // already on screen. The block at the end restores them.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();

        ClientConfig.BarColorMode colorMode = OkConfig.CLIENT.healthBarColorMode.get();

        // Draw the complete bar: backgrounds + empty bar + flash + health fill + borders
        SharedBarLogic.drawBarAndBackground(guiGraphics, tex,
                overlayX, overlayY,
                BAR_WIDTH, BAR_HEIGHT,
                fillWidth, flashFillWidth, alpha, false,
                target.getType(), colorMode,
                OkConfig.CLIENT.healthBarOpacity.getAsInt(), OkConfig.CLIENT.healthBarBgOpacity.getAsInt());

        // Apply the fade alpha to the draws below
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

        // === Segments ===
        if (OkConfig.CLIENT.healthSegmentsShow.getAsBoolean()) {
            int segCount = OkConfig.CLIENT.healthSegmentsCount.getAsInt();
            int segThickness = OkConfig.CLIENT.healthSegmentsThickness.getAsInt();
            // The configured height is halved with integer division before it is passed on. For
            // example, 8 becomes 4 and 7 becomes 3.
            int segHeight = OkConfig.CLIENT.healthSegmentsHeight.getAsInt() / 2;
            // The opacity is shifted into bits 24-31 and ORed with the parsed color. For example,
            // an opacity of 255 gives a top byte of 0xFF.
            int segColor = (OkConfig.CLIENT.healthSegmentsOpacity.getAsInt() << 24) | ModUtil.parseColor(OkConfig.CLIENT.healthSegmentsColor.get());

            SharedBarLogic.drawSegments(guiGraphics,
                    overlayX, overlayY, BAR_WIDTH, BAR_HEIGHT,
                    segCount, segThickness, segHeight,
                    segColor);
        }

        // Entity name text
        if (OkConfig.CLIENT.healthEntityNameTextShow.getAsBoolean()) {
            boolean bold = OkConfig.CLIENT.healthEntityNameStyleBold.getAsBoolean();
            boolean italic = OkConfig.CLIENT.healthEntityNameStyleItalic.getAsBoolean();
            boolean underlined = OkConfig.CLIENT.healthEntityNameStyleUnderlined.getAsBoolean();
            ClientConfig.StyleAlignX alignX = OkConfig.CLIENT.healthEntityNameStyleAlignX.get();
            ClientConfig.StyleAlignY alignY = OkConfig.CLIENT.healthEntityNameStyleAlignY.get();
            ClientConfig.StyleFont font = OkConfig.CLIENT.healthEntityNameTextFont.get();
            ClientConfig.StyleCasing StyleCasing = OkConfig.CLIENT.healthEntityNameStyleCasing.get();

            SharedBarLogic.drawEntityNameText(guiGraphics, mc, target,
                    overlayX, overlayY, BAR_WIDTH, BAR_HEIGHT,
                    bold, italic, underlined, 0,
                    alignX, alignY, font, StyleCasing);
        }

        // Entity health / armor text
        if (OkConfig.CLIENT.healthEntityHealthTextShow.get() != ClientConfig.HealthTextMode.OFF || OkConfig.CLIENT.healthEntityHealthTextShowArmor.getAsBoolean()) {
            boolean bold = OkConfig.CLIENT.healthEntityHealthStyleBold.getAsBoolean();
            boolean italic = OkConfig.CLIENT.healthEntityHealthStyleItalic.getAsBoolean();
            boolean underlined = OkConfig.CLIENT.healthEntityHealthStyleUnderlined.getAsBoolean();
            ClientConfig.StyleAlignX alignX = OkConfig.CLIENT.healthEntityHealthStyleAlignX.get();
            ClientConfig.StyleAlignY alignY = OkConfig.CLIENT.healthEntityHealthStyleAlignY.get();
            ClientConfig.StyleFont font = OkConfig.CLIENT.healthEntityHealthTextFont.get();

            // This block runs when either health or armor text is enabled, and these flags tell
            // drawEntityHealthText which parts to draw. MIN_MAX also sets isMinMax, while any
            // other non-OFF mode sets only showHealth.
            boolean showHealth = OkConfig.CLIENT.healthEntityHealthTextShow.get() != ClientConfig.HealthTextMode.OFF;
            boolean showArmor = OkConfig.CLIENT.healthEntityHealthTextShowArmor.getAsBoolean();
            boolean isMinMax = OkConfig.CLIENT.healthEntityHealthTextShow.get() == ClientConfig.HealthTextMode.MIN_MAX;

            SharedBarLogic.drawEntityHealthText(guiGraphics, mc, target,
                    overlayX, overlayY, BAR_WIDTH, BAR_HEIGHT,
                    bold, italic, underlined, 0,
                    showHealth, isMinMax, showArmor,
                    alignX, alignY, font);
        }

        // Cleanup GL state
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // This undoes the blend and depth changes made before drawing, together with the shader
        // color reset above, so later GUI draws do not inherit the overlay's state.
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }

}

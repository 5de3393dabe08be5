/*
 * Draws a health bar for the living entity under the player's crosshair. Each client tick casts a
 * ray from the player's eye along the look direction, stops it at the first block collider, and
 * picks a living entity (not the player) on that shortened segment. The result goes to
 * SharedBarLogic.updateAnimation, and the static animState and prevAnimState fields hold the new
 * and previous states. Each GUI render pass reads those fields to compute a fade alpha and to
 * interpolate health between ticks, then draws the bar, segments, name and health text. Both
 * handlers return early while health bars are turned off in the config.
 */
package com.valvatia.okhealthdamage.event.healthbars;

import com.mojang.blaze3d.systems.RenderSystem;
import com.valvatia.okhealthdamage.OkConfig;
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

@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class HealthBarRenderer {

    private static final int BAR_WIDTH = 64;
    private static final int BAR_HEIGHT = 8;
    private static final int HIDE_DELAY_TICKS = 8;   // ticks after moving away from last entity before fade-out begins.
    private static final int FADE_TICKS = 6;         // ticks for fade out after delay.

    /**
     * Passed to updateAnimation together with FLASH_DRAIN_SPEED on every tick; how each speed
     * moves the displayed values is decided there, not in this class.
     */
    private static final float SMOOTH_NORMAL_SPEED = 0.26f;
    private static final float FLASH_DRAIN_SPEED = 0.04f;   // TRAIL flash drain speed
    
    // Current and previous tick states, used for partial-tick interpolation
    private static SharedBarLogic.BarAnimationState animState = new SharedBarLogic.BarAnimationState(0f, 0f, null, null, 0);
    /**
     * Starts as the same object as animState, so the first frame's interpolation has equal
     * endpoints and cannot jump.
     */
    private static SharedBarLogic.BarAnimationState prevAnimState = animState;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!OkConfig.CLIENT.showHealthBars.getAsBoolean()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        Player player = mc.player;
        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        double entityTargetingRange = OkConfig.CLIENT.healthEntityTargetRange.getAsDouble();
        // Far end of the search ray: the eye position plus the look vector scaled by the
        // configured range, so a range of 20 reaches 20 blocks ahead.
        Vec3 end = eyePos.add(lookVec.scale(entityTargetingRange));

        // Raycast for blocks first (stop ray at block hit).
        BlockHitResult blockHit = mc.level.clip(new ClipContext(eyePos, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Shortening the entity search to the block hit point keeps entities behind walls from
        // being selected; with no block hit, the full range is searched.
        Vec3 entityEnd = blockHit.getType() == HitResult.Type.BLOCK ? blockHit.getLocation() : end;

        // The search box spans the segment, enlarged by 0.06 on each side. The filter skips
        // non-living entities and the player. The last argument is the squared range, because
        // distances are compared squared: a range of 20 gives 400.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eyePos, entityEnd,
                new AABB(eyePos, entityEnd).inflate(0.06),
                e -> e instanceof LivingEntity && e != player, entityTargetingRange * entityTargetingRange);

        // Left null when nothing is hit, and that null is what lets the shared logic count ticks
        // without a target.
        LivingEntity looked = hit != null && hit.getEntity() instanceof LivingEntity le ? le : null;

        // ── Delegate to shared logic ───────────────────────────────────────
        SharedBarLogic.BarAnimationState nextAnimState = SharedBarLogic.updateAnimation(
                animState, looked, OkConfig.CLIENT.healthAnimationMode.get(),
                SMOOTH_NORMAL_SPEED, FLASH_DRAIN_SPEED);

        // When the target object changes, prev is set to the new state rather than the old one, so
        // the render lerp does not sweep from the old entity's health to the new one's. The check
        // uses reference inequality.
        prevAnimState = (nextAnimState.currentTarget() != animState.currentTarget()) ? nextAnimState : animState;
        animState = nextAnimState;
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        if (!OkConfig.CLIENT.showHealthBars.getAsBoolean()) return;
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // hideGui is the option that hides the whole HUD; the bar is hidden with it.
        if (player == null || mc.options.hideGui) return;

        // Past 8 + 6 = 14 ticks without a target the fade has ended, so the alpha calculation is
        // skipped.
        if (animState.ticksWithoutTarget() > (HIDE_DELAY_TICKS + FADE_TICKS)) return;

        float alpha = SharedBarLogic.calculateFadeAlpha(animState, HIDE_DELAY_TICKS, FADE_TICKS);
        if (alpha <= 0f) return;

        // While fading out after the crosshair leaves an entity, currentTarget is null and the bar
        // keeps showing lastTarget.
        LivingEntity renderTarget = (animState.currentTarget() != null) ? animState.currentTarget() : animState.lastTarget();
        if (renderTarget == null) return;

        renderHealthBar(event.getGuiGraphics(), mc, renderTarget, alpha, event.getPartialTick().getGameTimeDeltaPartialTick(true));
    }

    private static void renderHealthBar(GuiGraphics guiGraphics, Minecraft mc, LivingEntity target, float alpha, float partialTick) {
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        // Centres the bar and then applies the offsets. X is added, while Y is subtracted, so a
        // positive Y offset moves the bar up. For example, a scaled width of 320 gives (320 - 64)
        // / 2 = 128 before the offset.
        int overlayX = ((screenWidth - BAR_WIDTH) / 2) + OkConfig.CLIENT.healthBarOffsetX.getAsInt();
        int overlayY = ((screenHeight - BAR_HEIGHT) / 2) - OkConfig.CLIENT.healthBarOffsetY.getAsInt();

        // ── Compute bar widths with client-side partialTick interpolation ──
        OkConfig.ClientConfig.HealthAnimationMode mode = OkConfig.CLIENT.healthAnimationMode.get();

        // Only SMOOTH mode interpolates the displayed health between the previous and current
        // tick; other modes use the latest value as is.
        int filledWidth = SharedBarLogic.computeBarWidth(BAR_WIDTH, 
                (mode == OkConfig.ClientConfig.HealthAnimationMode.SMOOTH) ? 
                Mth.lerp(partialTick, prevAnimState.displayedHealth(), animState.displayedHealth()) :
                animState.displayedHealth());

        // The flash width is interpolated only in TRAIL mode, the mode whose flash drains over
        // ticks.
        int flashWidth = SharedBarLogic.computeBarWidth(BAR_WIDTH, 
                (mode == OkConfig.ClientConfig.HealthAnimationMode.TRAIL) ? 
                Mth.lerp(partialTick, prevAnimState.flashHealth(), animState.flashHealth()) :
                animState.flashHealth());

        HealthBarStyle.HealthBarTextures tex = OkConfig.CLIENT.healthBarStyle.get().textures;

        // Prepare rendering overlays
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();

        // ── Draw Bar & Background ──
        OkConfig.ClientConfig.BarColorMode colorMode = OkConfig.CLIENT.healthBarColorMode.get();
        // The bar gets the fade alpha as an argument; the shader colour alpha that follows applies
        // only to what is drawn after it.
        SharedBarLogic.drawBarAndBackground(
                guiGraphics, tex, overlayX, overlayY, BAR_WIDTH, BAR_HEIGHT,
                filledWidth, flashWidth, alpha, false, 1.0f, target.getType(), colorMode,
                OkConfig.CLIENT.healthBarOpacity.getAsInt(), OkConfig.CLIENT.healthBarBgOpacity.getAsInt());

        // Apply the fade alpha to everything drawn after the bar
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

        // ── Draw Segments ──
        if (OkConfig.CLIENT.healthSegmentsShow.getAsBoolean()) {
            int segCount = OkConfig.CLIENT.healthSegmentsCount.getAsInt();
            int segThickness = OkConfig.CLIENT.healthSegmentsThickness.getAsInt();
            // The configured height is halved with integer division, so 8 becomes 4 and 5 becomes
            // 2.
            int segHeight = OkConfig.CLIENT.healthSegmentsHeight.getAsInt() / 2;
            // Builds ARGB with the opacity percentage as alpha in the top byte. For example, 100%
            // gives 0xFF << 24, ORed with the parsed RGB.
            int segColor = ((OkConfig.CLIENT.healthSegmentsOpacity.getAsInt() * 255 / 100) << 24)
                    | ModUtil.parseColor(OkConfig.CLIENT.healthSegmentsColor.get());
            SharedBarLogic.drawSegments(guiGraphics, overlayX, overlayY, BAR_WIDTH, BAR_HEIGHT, segCount, segThickness, segHeight, segColor);
        }

        // ── Draw Entity Text ──
        if (OkConfig.CLIENT.healthEntityNameTextShow.getAsBoolean()) {
            boolean bold = OkConfig.CLIENT.healthEntityNameStyleBold.getAsBoolean();
            boolean italic = OkConfig.CLIENT.healthEntityNameStyleItalic.getAsBoolean();
            boolean underlined = OkConfig.CLIENT.healthEntityNameStyleUnderlined.getAsBoolean();

            OkConfig.ClientConfig.StyleAlignX alignX = OkConfig.CLIENT.healthEntityNameStyleAlignX.get();
            OkConfig.ClientConfig.StyleAlignY alignY = OkConfig.CLIENT.healthEntityNameStyleAlignY.get();
            OkConfig.ClientConfig.StyleFont font = OkConfig.CLIENT.healthEntityNameTextFont.get();
            OkConfig.ClientConfig.StyleCasing casing = OkConfig.CLIENT.healthEntityNameStyleCasing.get();

            SharedBarLogic.drawEntityNameText(guiGraphics, mc, target, overlayX, overlayY, BAR_WIDTH, BAR_HEIGHT, bold, italic, underlined, 0, alignX, alignY, font, casing);
        }

        // The block runs when health text is on or armor display is on, so armor alone can reach
        // drawEntityHealthText with showHealth false.
        if (OkConfig.CLIENT.healthEntityHealthTextShow.get() != OkConfig.ClientConfig.HealthTextMode.OFF || OkConfig.CLIENT.healthEntityHealthTextShowArmor.getAsBoolean()) {
            boolean bold = OkConfig.CLIENT.healthEntityHealthStyleBold.getAsBoolean();
            boolean italic = OkConfig.CLIENT.healthEntityHealthStyleItalic.getAsBoolean();
            boolean underlined = OkConfig.CLIENT.healthEntityHealthStyleUnderlined.getAsBoolean();

            OkConfig.ClientConfig.StyleAlignX alignX = OkConfig.CLIENT.healthEntityHealthStyleAlignX.get();
            OkConfig.ClientConfig.StyleAlignY alignY = OkConfig.CLIENT.healthEntityHealthStyleAlignY.get();
            OkConfig.ClientConfig.StyleFont font = OkConfig.CLIENT.healthEntityHealthTextFont.get();

            boolean showHealth = OkConfig.CLIENT.healthEntityHealthTextShow.get() != OkConfig.ClientConfig.HealthTextMode.OFF;
            boolean showArmor = OkConfig.CLIENT.healthEntityHealthTextShowArmor.getAsBoolean();
            // True only for MIN_MAX. Any other mode that is not OFF shows health without the
            // min/max form.
            boolean isMinMax = OkConfig.CLIENT.healthEntityHealthTextShow.get() == OkConfig.ClientConfig.HealthTextMode.MIN_MAX;

            SharedBarLogic.drawEntityHealthText(guiGraphics, mc, target, overlayX, overlayY, BAR_WIDTH, BAR_HEIGHT, bold, italic, underlined, 0, showHealth, isMinMax, showArmor, alignX, alignY, font);
        }

        // Resets the shader colour to opaque white so later GUI drawing is not faded. Blend and
        // depth state then return to their usual settings.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }
}

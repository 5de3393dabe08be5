package com.valvatia.okhealthdamage.event.damagenumbers;

import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the live damage numbers. DamageNumberEntity.shouldRenderAtSqrDistance returns false, so the
 * level renderer skips them and this is the only place they are drawn.
 */
@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.GAME)
public class DamageNumberWorldRenderer {

    // Filled by DamageNumberClientLogic: added after spawning, removed before discarding. Numbers removed
    // otherwise, or left in a level the client no longer shows, are dropped when drawing.
    private static final List<DamageNumberEntity> NUMBERS = new ArrayList<>();

    public static void track(DamageNumberEntity number) {
        NUMBERS.add(number);
    }

    public static void untrack(DamageNumberEntity number) {
        NUMBERS.remove(number);
    }

    // After the translucent pass, so the numbers are drawn over water and glass.
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || NUMBERS.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        NUMBERS.removeIf(number -> number.isRemoved() || number.level() != mc.level);
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 camera = event.getCamera().getPosition();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // Positions are relative to the camera; the renderer registered for DAMAGE_NUMBER does the rest.
        for (DamageNumberEntity number : NUMBERS) {
            dispatcher.render(number, number.getX() - camera.x, number.getY() - camera.y, number.getZ() - camera.z,
                    0f, partialTick, event.getPoseStack(), buffers, dispatcher.getPackedLightCoords(number, partialTick));
        }
        buffers.endBatch();
    }
}

/*
 * Opens the config screen on the client when the mod's config key has been pressed, checked after
 * each client tick.
 */
package com.valvatia.okhealthdamage.event;

import com.valvatia.okhealthdamage.OkHealthDamage;
import com.valvatia.okhealthdamage.config.OkConfigScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.GAME)
public class InputConfigEvent {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // consumeClick takes one queued press per call, so several presses within one tick still
        // open the screen only once.
        if (OkHealthDamage.ClientModEvents.OPEN_CONFIG.consumeClick()) {
            Minecraft mc = Minecraft.getInstance();
            // The screen open at that moment, which is null during normal play, goes to
            // OkConfigScreen's constructor.
            mc.setScreen(new OkConfigScreen(mc.screen));
        }
    }

}

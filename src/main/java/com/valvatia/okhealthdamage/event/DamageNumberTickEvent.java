/*
 * On the client, each damage number entity is removed once its tick count reaches the configured
 * lifetime, and it is untracked from the world renderer before being discarded.
 */
package com.valvatia.okhealthdamage.event;

import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;

import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT)
public class DamageNumberTickEvent {

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity e = event.getEntity();
        if (!(e instanceof DamageNumberEntity dmg)) return;

        // With a lifetime of 20, removal happens on the post-tick where tickCount first reads 20;
        // zero or less removes it on its first tick.
        if (e.tickCount >= OkConfig.CLIENT.dmgLifetime.getAsInt()) {
            DamageNumberWorldRenderer.untrack(dmg);
            e.discard();
        }
    }
}

package com.valvatia.okhealthdamage.event.damagenumbers;

import com.valvatia.okhealthdamage.OkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.GAME)
public class DamageNumberAccumulator {

    /**
     * Position of the first hit on a target is kept; later hits in the same tick only add damage
     * and flags.
     */
    private record PendingNumber(float damage, byte damageType, double x, double y, double z) {

        PendingNumber accumulate(float dmg, byte type) {
            // Type flags are ORed, so a merged number is shown as crit or kill if any merged hit
            // was.
            return new PendingNumber(this.damage + dmg, (byte) (this.damageType | type),
                    this.x, this.y, this.z);
        }
    }

    // Handles an incoming damage number.
    // If merging is off, spawns the number immediately.
    // If merging is on, accumulates into pending until the next client tick.
    public static void receive(UUID targetId, float damage, byte damageType,
                               double x, double y, double z) {
        boolean isHeal = (damageType & 4) != 0;
        boolean showDmg = OkConfig.CLIENT.showDamageNumbers.get();
        boolean showHeal = OkConfig.CLIENT.showHealNumbers.get();
        // Bit 4 marks a heal, which selects the heal toggle instead of the damage toggle.
        if (isHeal ? !showHeal : !showDmg) return;
        if (!OkConfig.CLIENT.dmgMergeNumbers.getAsBoolean()) {
            // No batching
            DamageNumberClientLogic.spawnNumber(damage, damageType, x, y, z);
            return;
        }

        // Batching; a heal and a hit on one target in one tick stay two numbers
        pending.merge(Map.entry(targetId, isHeal), new PendingNumber(damage, damageType, x, y, z),
                (existing, incoming) ->
                        existing.accumulate(incoming.damage(), incoming.damageType()));
    }

    /**
     * Keyed by target UUID and heal flag, so each target yields at most one damage and one heal
     * number per tick. HashMap is not synchronized, so receive and the tick flush must share one
     * thread.
     */
    private static final Map<Map.Entry<UUID, Boolean>, PendingNumber> pending = new HashMap<>();

    // Flush pending numbers once per client tick
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (pending.isEmpty()) return;
        for (PendingNumber p : pending.values()) {
            DamageNumberClientLogic.spawnNumber(p.damage(), p.damageType(), p.x(), p.y(), p.z());
        }
        pending.clear();
    }

}

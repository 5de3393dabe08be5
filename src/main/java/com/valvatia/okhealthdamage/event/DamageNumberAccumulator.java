package com.valvatia.okhealthdamage.event;

import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.network.DamageNumberPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Buffers incoming damage numbers on the client and merges numbers
 * that arrive for the same entity within the same game tick into a single
 * damage number.
 *
 * Flow:
 *   receive()
 *       → (if dmgMergeNumbers off) calls spawnNumber(), done
 *       → (if on) buffers into pending map
 *
 *   ClientTickEvent.Post (fires every tick)
 *       → flushes pending map: one damage number per entity
 */
@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT)
public class DamageNumberAccumulator {

    /** Everything we need to defer spawning one damage number. */
    private record PendingNumber(float damage, byte numberType, double x, double y, double z) {
        /** Sums a second hit into this record and combines the type flags; the position stays from the first hit. */
        PendingNumber accumulate(float dmg, byte type) {
            // Type flags are ORed, so a tick with both a crit and a kill yields a number flagged
            // 3.
            return new PendingNumber(damage + dmg, (byte)(numberType | type), x, y, z);
        }
    }

    // Keyed by hit-target UUID and heal flag; iteration order doesn't matter.
    private static final Map<Map.Entry<UUID, Boolean>, PendingNumber> pending = new HashMap<>();

    /**
     * Either spawns immediately (feature off) or
     * buffers for deferred merging (feature on).
     */
    public static void receive(UUID targetId, float damage, byte numberType,
                               double x, double y, double z) {
        // Checked on every hit. Numbers buffered before the option was turned off still flush on
        // the next tick.
        if (!OkConfig.CLIENT.dmgMergeNumbers.getAsBoolean()) {
            DamageNumberPacket.spawnNumber(damage, numberType, x, y, z);
            return;
        }
        // The first hit on a target in a tick is stored as is. Later hits in the same tick are
        // folded into it via accumulate. Heals are keyed apart, so a heal and a hit in one tick
        // stay two numbers.
        pending.merge(Map.entry(targetId, (numberType & 4) != 0),
            new PendingNumber(damage, numberType, x, y, z),
            (a, b) -> a.accumulate(b.damage(), b.numberType()));
    }

    /**
     * Fires after every game tick on the client.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs every tick, so buffered numbers appear at most one tick late.
        if (pending.isEmpty()) return;

        for (PendingNumber p : pending.values()) {
            com.valvatia.okhealthdamage.network.DamageNumberPacket.spawnNumber(
                p.damage(), p.numberType(), p.x(), p.y(), p.z());
        }
        // Clearing after the loop makes each buffered number spawn exactly once.
        pending.clear();
    }
}

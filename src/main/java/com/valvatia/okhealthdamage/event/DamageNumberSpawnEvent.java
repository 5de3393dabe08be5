/*
 * Server-side listeners turn damage and heal events into DamageNumberPacket messages, each
 * carrying the amount, a point at the target's eye height, a flag byte and the target's UUID.
 * Damage goes only to the player who dealt it, directly or through a projectile they own. Heals go
 * to players near the healed entity, and the client accumulator keys on the heal bit.
 */
package com.valvatia.okhealthdamage.event;

import com.valvatia.okhealthdamage.network.DamageNumberPacket;
import com.valvatia.okhealthdamage.util.ModUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "okhealthdamage")
public class DamageNumberSpawnEvent {

    @SubscribeEvent
    public static void onLivingHurt(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();

        boolean isProjectile = false;
        Entity attacker;

        attacker = event.getSource().getDirectEntity();
        // A projectile with an owner is credited to that owner and marked as a projectile hit; an
        // ownerless one stays the attacker and is dropped by the player check below.
        if (attacker instanceof Projectile p && p.getOwner() != null) {
            attacker = p.getOwner();
            isProjectile = true;
        }

        if (!(attacker instanceof Player playerAttacker)) return;

        float dmg = event.getNewDamage();
        boolean wasCrit = ModUtil.isCrit(attacker, target, isProjectile);
        // This is the Post event, so a fatal hit has already left the target dead here and is
        // flagged as a kill.
        boolean isKill = !target.isAlive();

        byte numberType = 0;

        // Flags: 1 = critical, 2 = killing blow
        if (wasCrit)
            numberType  |= 1;
        if (isKill)
            numberType  |= 2;

        // Only a ServerPlayer has a connection to send to, so no packet goes out when the attacker
        // is any other Player.
        if (playerAttacker instanceof ServerPlayer serverPlayer) {
            double hitX = target.getX();
            double hitY = target.getY() + target.getEyeHeight();
            double hitZ = target.getZ();

            PacketDistributor.sendToPlayer(
                serverPlayer,
                new DamageNumberPacket(dmg, hitX, hitY, hitZ, numberType, target.getUUID())
            );
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        LivingEntity target = event.getEntity();
        // Heals seen in a client level are ignored, since finding nearby players needs the
        // ServerLevel.
        if (!(target.level() instanceof ServerLevel serverLevel)) return;

        float heal = event.getAmount();
        // Flag 4 = healing
        byte numberType = 4;

        double hitX = target.getX();
        double hitY = target.getY() + target.getEyeHeight();
        double hitZ = target.getZ();

        // Send to players within 64 blocks, excluding the healed player
        PacketDistributor.sendToPlayersNear(
            serverLevel,
            target instanceof ServerPlayer sp ? sp : null,
            hitX, hitY, hitZ, 64,
            new DamageNumberPacket(heal, hitX, hitY, hitZ, numberType, target.getUUID())
        );
    }
}

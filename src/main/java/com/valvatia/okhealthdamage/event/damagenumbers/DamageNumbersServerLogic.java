/*
 * On the server, turns living-entity damage and heals into DamageNumberPacket messages. Damage is
 * reported only when a player caused it, either directly or through a projectile they own, and
 * only to that player. Heals go to players within 64 blocks of the healed entity. The type byte
 * uses bit 1 for a crit, 2 for a kill and 4 for a heal, which are the bits spawnNumber tests.
 */
package com.valvatia.okhealthdamage.event.damagenumbers;

import com.valvatia.okhealthdamage.networking.DamageNumberPacket;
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

@EventBusSubscriber(modid = "okhealthdamage", bus = EventBusSubscriber.Bus.GAME)
public class DamageNumbersServerLogic {

    @SubscribeEvent
    public static void onLivingHurt(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        // The direct entity is the arrow or other projectile when one was used, so it is swapped
        // for its owner below.
        Entity attacker = event.getSource().getDirectEntity();

        // Attribute projectile damage to the projectile's owner
        boolean isProjectile = false;
        // A projectile with no owner stays the attacker and fails the player check, so it produces
        // no number.
        if (attacker instanceof Projectile p && p.getOwner() != null) {
            attacker = p.getOwner();
            isProjectile = true;
        }

        if (!(attacker instanceof Player playerAttacker)) return;

        // The Post event carries the damage actually applied after reductions, not the amount
        // first dealt.
        float dmg = event.getNewDamage();
        boolean wasCrit = ModUtil.isCrit(attacker, target, isProjectile);
        // By the Post stage the damage has been applied, so a target that is no longer alive was
        // killed by this hit.
        boolean isKill = !target.isAlive();

        // Kill/crit state
        byte numberType = 0;
        if (wasCrit) numberType |= 1;
        if (isKill) numberType |= 2;

        // sendToPlayer needs a ServerPlayer; any other Player gets no packet.
        if (playerAttacker instanceof ServerPlayer serverPlayer) {
            double hitX = target.getX();
            // Adding eye height puts the reported point at the target's head rather than its feet.
            double hitY = target.getY() + target.getEyeHeight();
            double hitZ = target.getZ();
            PacketDistributor.sendToPlayer(serverPlayer,
                    new DamageNumberPacket(target.getUUID(), dmg, numberType, hitX, hitY, hitZ));
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        LivingEntity target = event.getEntity();
        // Heals on a client-side level are ignored; only the server sends packets.
        if (!(target.level() instanceof ServerLevel serverLevel)) return;

        float heal = event.getAmount();
        byte numberType = 0b100;
        double hitX = target.getX();
        double hitY = target.getY() + target.getEyeHeight();
        double hitZ = target.getZ();

        // A healed player is passed as the excluded player, so it receives no packet about its own
        // heal; only other nearby players do.
        PacketDistributor.sendToPlayersNear(serverLevel, target instanceof ServerPlayer sp ? sp : null,
                hitX, hitY, hitZ, 64.0,
                new DamageNumberPacket(target.getUUID(), heal, numberType, hitX, hitY, hitZ));
    }
}

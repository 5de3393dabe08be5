/*
 * Network payload for a damage number: the target's UUID, the damage amount, a damage-type byte
 * and an x/y/z position. STREAM_CODEC writes and reads these fields in their declared order, and
 * the record constructor rebuilds the payload from the decoded values. handleData passes the
 * values to DamageNumberAccumulator.receive through the context's work queue instead of running
 * them on the network thread.
 */
package com.valvatia.okhealthdamage.networking;

import com.valvatia.okhealthdamage.event.damagenumbers.DamageNumberAccumulator;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A payload carrying a damage number for a target entity at a position.
 */
public record DamageNumberPacket(
        UUID targetId, float damage, byte damageType,
        double x, double y, double z
) implements CustomPacketPayload {

    /**
     * The payload type's resource location must be the same on both sides for the payload to be
     * matched.
     */
    public static final Type<DamageNumberPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(
                    "okhealthdamage", "okhealthdamage_number_packet"));

    /**
     * Each codec is paired with its getter, and the fields are encoded in this order. That gives a
     * 16-byte UUID, a 4-byte float, 1 byte and three 8-byte doubles, for 45 bytes in total.
     */
    public static final StreamCodec<ByteBuf, DamageNumberPacket> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, DamageNumberPacket::targetId,
                    ByteBufCodecs.FLOAT, DamageNumberPacket::damage,
                    ByteBufCodecs.BYTE, DamageNumberPacket::damageType,
                    ByteBufCodecs.DOUBLE, DamageNumberPacket::x,
                    ByteBufCodecs.DOUBLE, DamageNumberPacket::y,
                    ByteBufCodecs.DOUBLE, DamageNumberPacket::z,
                    DamageNumberPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // ── Handler ───────────────────────────────────────────────────────────────

    public static void handleData(DamageNumberPacket data, IPayloadContext context) {
        // enqueueWork defers the call to the receiving side's main thread, where the accumulator
        // is touched.
        context.enqueueWork(() ->
                DamageNumberAccumulator.receive(
                        data.targetId(), data.damage(), data.damageType(),
                        data.x(), data.y(), data.z()
                )
        );
    }
}

/*
 * A server-to-client payload carries a heal or damage amount, a world position, a bit-flag type
 * and a target UUID, and STREAM_CODEC writes and reads it in declaration order. handleClient runs
 * on receipt: it drops the packet when no world is loaded or the matching show toggle is off, and
 * otherwise passes the values to DamageNumberAccumulator.receive. spawnNumber turns one amount
 * into a floating text display entity. It moves the position according to the distance mode,
 * formats the number, chooses a label and color from the flags, applies offsets, random jitter,
 * drift, style, scale and brightness, then adds the entity to the client level and registers it
 * with DamageNumberWorldRenderer.
 */
package com.valvatia.okhealthdamage.network;

import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.entity.ModEntities;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;
import com.valvatia.okhealthdamage.event.DamageNumberAccumulator;
import com.valvatia.okhealthdamage.event.DamageNumberWorldRenderer;
import com.valvatia.okhealthdamage.util.ModUtil;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3f;

// ============================================================
// Client-bound payload -- Damage number spawning (Display Entity)
// ============================================================
/**
 * Sent from server to client when an entity takes damage or heals.
 * The client spawns a floating damage number entity.
 */
public record DamageNumberPacket(float damage, double x, double y, double z,
                                 byte numberType,
                                 UUID targetId) implements CustomPacketPayload {
    /**
     * This identifier is how the networking layer matches incoming payloads to this record.
     */
    public static final Type<DamageNumberPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("okhealthdamage", "ok_damage_number")
    );

    /**
     * Fields are written and read in exactly this order, ending with the canonical constructor.
     * Reordering entries here or in the record changes the wire format.
     */
    public static final StreamCodec<ByteBuf, DamageNumberPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, DamageNumberPacket::damage,
            ByteBufCodecs.DOUBLE, DamageNumberPacket::x,
            ByteBufCodecs.DOUBLE, DamageNumberPacket::y,
            ByteBufCodecs.DOUBLE, DamageNumberPacket::z,
            ByteBufCodecs.BYTE, DamageNumberPacket::numberType,
            UUIDUtil.STREAM_CODEC, DamageNumberPacket::targetId,
            DamageNumberPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // ---- Client-side handling ----

    private static final double MAX_SPAWN_DISTANCE = 4.25;
    /**
     * This single random source is shared by every spawn, both for position jitter and for drift.
     */
    private static final RandomSource RNG = RandomSource.create();

    /**
     * The type byte is a bitmask of these flags, so they can combine. For example, 0b011 marks a
     * critical killing blow.
     */
    private static final byte NUM_TYPE_CRITICAL = 0b001;
    private static final byte NUM_TYPE_KILL_BLOW = 0b010;
    private static final byte NUM_TYPE_HEAL = 0b100;

    public static void handleClient(final DamageNumberPacket packet,
                                    final IPayloadContext context) {
        // enqueueWork moves the body onto the game's main thread, where client world state and
        // config can be read.
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null) return;

            // Respect config toggles
            boolean isHeal = (packet.numberType() & NUM_TYPE_HEAL) != 0;
            boolean showDmg = OkConfig.CLIENT.showDamageNumbers.get();
            boolean showHeal = OkConfig.CLIENT.showHealNumbers.get();
            // Heal packets are filtered only by the heal toggle, and all other packets only by the
            // damage toggle. A heal therefore still appears when damage numbers are off.
            if (isHeal ? !showHeal : !showDmg) return;

            // No entity is created here; the accumulator receives the amount keyed by target UUID.
            DamageNumberAccumulator.receive(packet.targetId(), packet.damage(), packet.numberType(),
                                            packet.x(), packet.y(), packet.z());
        });
    }

    public static void spawnNumber(float damage, byte numberType, double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Determine type flags
        boolean isCrit = (numberType & NUM_TYPE_CRITICAL) != 0;
        boolean isKill = (numberType & NUM_TYPE_KILL_BLOW) != 0;
        boolean isHeal = (numberType & NUM_TYPE_HEAL) != 0;

        // Adjust spawn position according to the configured distance mode
        Vec3 playerPos = mc.player.getEyePosition();
        Vec3 hitPos = new Vec3(x, y, z);
        Vec3 dir = hitPos.subtract(playerPos);

        // Modes not listed here leave hitPos at the reported hit position.
        switch (OkConfig.CLIENT.dmgSpawnDistanceMode.get()) {
            case LIMIT_MAX -> {
                // The tiny squared-length guard avoids normalizing a near-zero vector when the hit
                // point sits at the eye.
                if (dir.lengthSqr() > 0.000001) {
                    // A hit 10 blocks away is pulled in along the same line to 4.25 blocks, while
                    // a hit 3 blocks away stays where it is.
                    if (dir.length() > MAX_SPAWN_DISTANCE) {
                        hitPos = playerPos.add(dir.normalize().scale(MAX_SPAWN_DISTANCE));
                    }
                }
            }
            // This branch places the number at exactly 4.25 blocks in every case. For example, a
            // hit 2 blocks away is pushed out to 4.25.
            case ALWAYS_LIMIT -> {
                if (dir.lengthSqr() > 0.000001) {
                    hitPos = playerPos.add(dir.normalize().scale(MAX_SPAWN_DISTANCE));
                }
            }
        }

        // Format the number
        String text;
        if (!OkConfig.CLIENT.dmgDecimalShow.get()) {
            // Rounding up means any nonzero fraction counts as a whole point. For example, 0.2
            // shows as "1" and 4.0 as "4".
            text = Integer.toString((int) Math.ceil(damage));
        }
        else {
            double threshold = OkConfig.CLIENT.dmgDecimalThreshold.getAsDouble();
            // A negative threshold always shows a decimal; otherwise only amounts below it do.
            // With a threshold of 10, 3.46 shows "3.5" and 12.3 shows "13".
            boolean show_decimal = threshold < 0.0 || damage < threshold;

            if (show_decimal) {
                // Locale.ROOT keeps the separator a period, which the ".0" check below relies on.
                text = String.format(Locale.ROOT, "%.1f", damage);
                boolean is_zero_decimal = text.endsWith(".0");

                // Trailing zeros are removed when disabled, so "5.0" becomes "5".
                if (is_zero_decimal && !OkConfig.CLIENT.dmgDecimalShowZeros.getAsBoolean()) {
                    text = text.substring(0, text.length() - 2);
                }
            }
            else {
                text = Integer.toString((int) Math.ceil(damage));
            }
        }

        // Pick the custom text format and color for the number type
        String label;
        int color;
        // Heal takes priority over all other flags, and crit plus kill is checked before either
        // flag alone.
        if (isHeal) {
            label = OkConfig.CLIENT.dmgCustomTextHeal.get();
            color = ModUtil.parseColor(OkConfig.CLIENT.dmgColorHeal.get());
        } else if (isCrit && isKill) {
            label = OkConfig.CLIENT.dmgCustomTextCritKill.get();
            color = ModUtil.parseColor(OkConfig.CLIENT.dmgColorCritKill.get());
        } else if (isCrit) {
            label = OkConfig.CLIENT.dmgCustomTextCrit.get();
            color = ModUtil.parseColor(OkConfig.CLIENT.dmgColorCrit.get());
        } else if (isKill) {
            label = OkConfig.CLIENT.dmgCustomTextKill.get();
            color = ModUtil.parseColor(OkConfig.CLIENT.dmgColorKill.get());
        } else {
            label = OkConfig.CLIENT.dmgCustomTextNormal.get();
            color = ModUtil.parseColor(OkConfig.CLIENT.dmgColorNormal.get());
        }
        // The formatted number replaces each "{d}" in the label. For example, "-{d}" becomes "-5",
        // and a label without the placeholder shows unchanged.
        text = label.replace("{d}", text);

        // Config-exposed offsets and random ranges
        double xOffset = OkConfig.CLIENT.dmgOffsetX.getAsDouble();
        double yOffset = OkConfig.CLIENT.dmgOffsetY.getAsDouble();
        double zOffset = OkConfig.CLIENT.dmgOffsetZ.getAsDouble();

        double xRng = OkConfig.CLIENT.dmgRandomX.getAsDouble();
        double yRng = OkConfig.CLIENT.dmgRandomY.getAsDouble();
        double zRng = OkConfig.CLIENT.dmgRandomZ.getAsDouble();

        double xDriftRng = OkConfig.CLIENT.dmgRandomDriftX.getAsDouble();
        double yDriftRng = OkConfig.CLIENT.dmgRandomDriftY.getAsDouble();
        double zDriftRng = OkConfig.CLIENT.dmgRandomDriftZ.getAsDouble();

        // Create the damage number entity
        DamageNumberEntity damageNumber = new DamageNumberEntity(ModEntities.DAMAGE_NUMBER.get(), mc.level);

        // Set position before spawning
        damageNumber.setPos(hitPos.x + ModUtil.range(RNG, -xRng, xRng) + xOffset,
                            hitPos.y + ModUtil.range(RNG, -yRng, yRng) + yOffset,
                            hitPos.z + ModUtil.range(RNG, -zRng, zRng) + zOffset);

        // Set random drift on the entity
        damageNumber.driftX = (float) ModUtil.range(RNG, -xDriftRng, xDriftRng);
        damageNumber.driftY = (float) ModUtil.range(RNG, -yDriftRng, yDriftRng);
        damageNumber.driftZ = (float) ModUtil.range(RNG, -zDriftRng, zDriftRng);

        // Determine font ID
        ResourceLocation dmgStyleFontChosen = switch (OkConfig.CLIENT.dmgStyleFont.get()) {
            case SMALL -> ResourceLocation.fromNamespaceAndPath("okhealthdamage", "ok_font_small");
            case SQUARE -> ResourceLocation.fromNamespaceAndPath("okhealthdamage", "ok_font_square");
            default -> Style.DEFAULT_FONT;
        };

        // --- Configure the TextDisplay ---
        // Set text with colour and the configured style and font.
        damageNumber.setText(
                Component.literal(text).withColor(color)
                        .withStyle(s -> s.withBold(OkConfig.CLIENT.dmgStyleBold.getAsBoolean())
                                .withItalic(OkConfig.CLIENT.dmgStyleItalic.getAsBoolean())
                                .withUnderlined(OkConfig.CLIENT.dmgStyleUnderlined.getAsBoolean())
                                .withFont(dmgStyleFontChosen))
        );

        // Full opacity
        damageNumber.setTextOpacity((byte) -1);
        // Initial text style flags
        damageNumber.setStyleFlags((byte) 0x02);
        // Scale
        float scale = (float) OkConfig.CLIENT.dmgScale.getAsDouble();
        damageNumber.setScale(new Vector3f(scale, scale, scale));
        // Translation reset
        damageNumber.setTranslation(new Vector3f(0, 0, 0));
        // No gravity for floating effect
        damageNumber.setNoGravity(true);
        // The view range and CENTER billboard keep the text facing the camera from every angle.
        damageNumber.setViewRange(1.0f);
        damageNumber.setBillboardConstraints(Display.BillboardConstraints.CENTER);

        // Configurable brightness override (negative = natural level)
        int numberBrightness = OkConfig.CLIENT.dmgBrightness.getAsInt();
        if (numberBrightness >= 0) {
            // Packed light: sky level at bit 20, block level at bit 4.
            damageNumber.setBrightnessOverride((numberBrightness << 20) | (numberBrightness << 4));
        }

        // Tag to identify damage number entities
        damageNumber.addTag("okhealthdamage_damage_number");

        // The entity is added to the client level first and then registered with the world
        // renderer.
        mc.level.addEntity(damageNumber);
        DamageNumberWorldRenderer.track(damageNumber);
    }
}

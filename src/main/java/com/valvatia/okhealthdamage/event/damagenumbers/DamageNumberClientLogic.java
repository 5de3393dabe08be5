/*
 * Turns a damage or heal report into a floating text entity in the client world, and removes that
 * entity after a configured lifetime. spawnNumber decodes the type bits (1 crit, 2 kill, 4 heal)
 * and places the number relative to the player's eyes. It then formats the amount, picks a
 * template and color, and adds random offset and drift. Finally it styles the entity, adds it to
 * the level and registers it with DamageNumberWorldRenderer. onEntityTick undoes that registration
 * and discards the entity once it has aged out. Client config is read on every call, so a changed
 * setting affects the next number spawned.
 */
package com.valvatia.okhealthdamage.event.damagenumbers;

import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.entity.ModEntities;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;
import com.valvatia.okhealthdamage.util.ModUtil;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "okhealthdamage", value = Dist.CLIENT,
    bus = EventBusSubscriber.Bus.GAME)
public class DamageNumberClientLogic {

    private static final double MAX_SPAWN_DISTANCE = 4.25; // block range enforced on hit location
    /**
     * One shared random source feeds both the spawn offsets and the drift of every number.
     */
    private static final RandomSource RNG = RandomSource.create();

    // Despawn damage numbers that are older than the configured lifetime
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity e = event.getEntity();
        // This event fires for every entity, so anything that is not a damage number is ignored.
        if (!(e instanceof DamageNumberEntity dmg)) return;

        // tickCount starts at zero, so with a lifetime of 40 the number is removed on its 40th
        // tick; a lifetime of 0 or less removes it on its first tick.
        if (e.tickCount >= OkConfig.CLIENT.dmgLifetime.getAsInt()) {
            // Untracking before discard keeps the renderer's set in step with the entities that
            // track added in spawnNumber.
            DamageNumberWorldRenderer.untrack(dmg);
            e.discard();
        }
    }


    // -------------------------------------------------------------------------
    // Spawning
    // -------------------------------------------------------------------------

    public static void spawnNumber(float damage, byte numberType, double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        // With no player or world loaded, for example on the title screen, nothing is spawned and
        // the report is dropped.
        if (mc.player == null || mc.level == null) return;

        boolean isCrit = (numberType & 1) != 0;
        boolean isKill = (numberType & 2) != 0;
        boolean isHeal = (numberType & 4) != 0;

        // Determine the hit position. If the hit is closer than max distance,
        // we simply stop at the target's location
        Vec3 playerPos = mc.player.getEyePosition();
        Vec3 hitPos = new Vec3(x, y, z);
        Vec3 dir = hitPos.subtract(playerPos);
        switch (OkConfig.CLIENT.dmgSpawnDistanceMode.get()) {
            case LIMIT_MAX:
                // The tiny-length guard skips the case where the hit point sits on the player's
                // eyes and there is no direction to scale along.
                if (dir.lengthSqr() > 1.0e-6) {
                    // Example: with the eyes at the origin and a hit at (10, 0, 0), the length 10
                    // exceeds 4.25, so the number moves to (4.25, 0, 0); a hit 2 blocks away stays
                    // put.
                    if (dir.length() > MAX_SPAWN_DISTANCE) {
                        hitPos = playerPos.add(dir.normalize().scale(MAX_SPAWN_DISTANCE));
                    }
                }
                break;
            case ALWAYS_LIMIT:
                if (dir.lengthSqr() > 1.0e-6) {
                    // Unlike LIMIT_MAX, a close hit is also pushed out, so a hit 2 blocks away is
                    // still drawn 4.25 blocks from the eyes.
                    hitPos = playerPos.add(dir.normalize().scale(MAX_SPAWN_DISTANCE));
                }
                break;
            // Any other mode leaves the number at the reported hit position, however far away.
            default:
                break;
        }

        // Formatting
        String text;
        if (!OkConfig.CLIENT.dmgDecimalShow.get()) {
            // Non-decimal formatting
            text = Integer.toString((int) Math.ceil(damage));
        } else {
            // Decimal formatting
            double threshold = OkConfig.CLIENT.dmgDecimalThreshold.getAsDouble();
            // A negative threshold means decimals are always used; otherwise amounts at or above
            // it fall back to the rounded-up whole number.
            boolean underThreshold = threshold < 0 || damage < threshold;
            if (underThreshold) {
                String decimal = String.format(Locale.ROOT, "%.1f", damage);
                // Example: 2.96 formats to "3.0", which becomes "3" unless zeros are to be shown,
                // while 2.5 stays "2.5".
                boolean isZeroDecimal = decimal.endsWith(".0");
                if (!isZeroDecimal || OkConfig.CLIENT.dmgDecimalShowZeros.getAsBoolean()) {
                    text = decimal;
                } else {
                    // Drop the trailing ".0" of the rounded value
                    text = decimal.substring(0, decimal.length() - 2);
                }
            } else {
                // Math.ceil rounds up, so 7.2 damage shows as 8, never as 7.
                text = Integer.toString((int) Math.ceil(damage));
            }
        }

        // Number color and template
        String format;
        int textColor;
        // Heal is tested first, so a heal never uses a crit or kill template; a crit that also
        // kills gets its own template rather than either single one.
        if (isHeal) {
            format = OkConfig.CLIENT.dmgCustomTextHeal.get();
            textColor = ModUtil.parseColor(OkConfig.CLIENT.dmgColorHeal.get());
        } else if (isCrit && isKill) {
            format = OkConfig.CLIENT.dmgCustomTextCritKill.get();
            textColor = ModUtil.parseColor(OkConfig.CLIENT.dmgColorCritKill.get());
        } else if (isCrit) {
            format = OkConfig.CLIENT.dmgCustomTextCrit.get();
            textColor = ModUtil.parseColor(OkConfig.CLIENT.dmgColorCrit.get());
        } else if (isKill) {
            format = OkConfig.CLIENT.dmgCustomTextKill.get();
            textColor = ModUtil.parseColor(OkConfig.CLIENT.dmgColorKill.get());
        } else {
            format = OkConfig.CLIENT.dmgCustomTextNormal.get();
            textColor = ModUtil.parseColor(OkConfig.CLIENT.dmgColorNormal.get());
        }
        // The template's "{d}" is swapped for the number, so "-{d}" with "8" gives "-8"; a
        // template without "{d}" shows no number at all.
        text = format.replace("{d}", text);

        // Position offsets & randomized movement
        double xOffset = OkConfig.CLIENT.dmgOffsetX.getAsDouble();
        double yOffset = OkConfig.CLIENT.dmgOffsetY.getAsDouble();
        double zOffset = OkConfig.CLIENT.dmgOffsetZ.getAsDouble();
        double xRng = OkConfig.CLIENT.dmgRandomX.getAsDouble();
        double yRng = OkConfig.CLIENT.dmgRandomY.getAsDouble();
        double zRng = OkConfig.CLIENT.dmgRandomZ.getAsDouble();
        double xDriftRng = OkConfig.CLIENT.dmgRandomDriftX.getAsDouble();
        double yDriftRng = OkConfig.CLIENT.dmgRandomDriftY.getAsDouble();
        double zDriftRng = OkConfig.CLIENT.dmgRandomDriftZ.getAsDouble();

        // ---- Spawn entity ----

        DamageNumberEntity damageNumber = new DamageNumberEntity(
                ModEntities.DAMAGE_NUMBER.get(), mc.level);
        // Apply position offsets
        damageNumber.setPos(hitPos.x + ModUtil.range(RNG, -xRng, xRng) + xOffset,
                hitPos.y + ModUtil.range(RNG, -yRng, yRng) + yOffset,
                hitPos.z + ModUtil.range(RNG, -zRng, zRng) + zOffset);

        // Apply drift
        damageNumber.driftX = (float) ModUtil.range(RNG, -xDriftRng, xDriftRng);
        damageNumber.driftY = (float) ModUtil.range(RNG, -yDriftRng, yDriftRng);
        damageNumber.driftZ = (float) ModUtil.range(RNG, -zDriftRng, zDriftRng);

        // Set number style
        ResourceLocation dmgStyleFontChosen;
        switch (OkConfig.CLIENT.dmgStyleFont.get()) {
            case SQUARE -> dmgStyleFontChosen = ResourceLocation.fromNamespaceAndPath(
                    "okhealthdamage", "ok_font_square");
            case SMALL -> dmgStyleFontChosen = ResourceLocation.fromNamespaceAndPath(
                    "okhealthdamage", "ok_font_small");
            // Any font setting other than the two custom fonts uses the default game font.
            default -> dmgStyleFontChosen = Style.DEFAULT_FONT;
        }

        damageNumber.setText(Component.literal(text).withColor(textColor).withStyle(style ->
                style
                        .withBold(OkConfig.CLIENT.dmgStyleBold.getAsBoolean())
                        .withItalic(OkConfig.CLIENT.dmgStyleItalic.getAsBoolean())
                        .withUnderlined(OkConfig.CLIENT.dmgStyleUnderlined.getAsBoolean())
                        .withFont(dmgStyleFontChosen)
                )
        );
        // Full opacity so the text is not faded from the start.
        damageNumber.setTextOpacity((byte) 0xFF);
        damageNumber.setStyleFlags((byte) 2);

        // Set size & rotation
        float scale = (float) OkConfig.CLIENT.dmgScale.getAsDouble();
        // The same factor on all three axes keeps the text's proportions.
        damageNumber.setScale(new Vector3f(scale, scale, scale));
        damageNumber.setTranslation(new Vector3f(0f, 0f, 0f));

        // Set viewing parameters
        damageNumber.setNoGravity(true);
        damageNumber.setViewRange(1.0f); // 1.0 = default TextDisplay visibility range

        // Make the number billboard the camera
        damageNumber.setBillboardConstraints(Display.BillboardConstraints.CENTER);

        int numberBrightness = OkConfig.CLIENT.dmgBrightness.getAsInt();
        // Brightness: negative = inherit world light, otherwise force that light level
        if (numberBrightness >= 0) {
            // Brightness format for Display entities: sky << 20 | block << 4
            damageNumber.setBrightnessOverride((numberBrightness << 20) | (numberBrightness << 4));
        }
        // Tag it so we can identify it/kill it easily
        damageNumber.addTag("okhealthdamage_damage_number");

        // Add the numbers
        mc.level.addEntity(damageNumber);
        // Tracking happens only after the entity is in the level, and the tick handler above
        // removes it again.
        DamageNumberWorldRenderer.track(damageNumber);
    }
}

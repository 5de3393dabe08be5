package com.valvatia.okhealthdamage.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ModUtil {

  private ModUtil() {
  }

  /** Pick a uniformly-random float in {@code [min, max)}. */
  public static float range(RandomSource rng, float min, float max) {
    // If max is below min, the result falls in (max, min] instead.
    return min + rng.nextFloat() * (max - min);
  }

  /** Pick a uniformly-random double in {@code [min, max)}. */
  public static double range(RandomSource rng, double min, double max) {
    return min + rng.nextDouble() * (max - min);
  }

  /**
   * Parse a hex color string (optionally prefixed with {@code #}) into an
   * integer RGB value.
   * Defaults to white ({@code 0xFFFFFF}) if the string is malformed.
   */
  public static int parseColor(String hex) {
    try {
      // Every '#' in the string is removed, not just a leading one. A value too large for an int,
      // such as "FFFFFFFF", throws and falls back to white.
      return Integer.parseInt(hex.replace("#", ""), 16);
    } catch (NumberFormatException e) {
      return 0xFFFFFF;
    }
  }

  /** Convert a 24-bit RGB int into a normalized {@link Vec3} (0.0 to 1.0 range). */
  public static Vec3 colorToVec(int hex) {
    // Only the low 24 bits are read, so any alpha byte is ignored. For example, 0xFF8000 gives
    // (1.0, about 0.502, 0.0).
    return new Vec3(
        ((hex >> 16) & 0xFF) / 255.0,
        ((hex >> 8) & 0xFF) / 255.0,
        (hex & 0xFF) / 255.0);
  }

  /** Convenience: parse a hex color string and return it as a {@link Vec3}. */
  public static Vec3 parseColorToVec(String hex) {
    return colorToVec(parseColor(hex));
  }

  /**
   * Multiply every RGB channel by {@code amount}.
   * Useful for creating darker shades of a given color.
   */
  public static Vec3 darkenColor(Vec3 color, float amount) {
    // No clamping is applied, so an amount above 1 brightens and can push channels past 1.0.
    return new Vec3(color.x * amount, color.y * amount, color.z * amount);
  }

  /**
   * Vanilla-style critical hit check: true if the player is falling, not grounded,
   * not in
   * water, not climbing, not riding anything, sufficiently charged, and not a projectile.
   */
  public static boolean isCrit(Entity player, Entity target, boolean isProjectile) {
    // instanceof Pattern Matching automatically handles the null check.
    // If player isn't a Player, 'realPlayer' will not even exist in this scope.
    if (player instanceof Player realPlayer) {

      // if is projectile, return false
      if (isProjectile) {
        // Projectile hits never count as crits, whoever fired them.
        return false;
      }

      // Condition 1: Is it a standard physical fall crit?
      // (Checks if player is falling, in the air, and not using a ladder/vine)
      boolean falling = realPlayer.fallDistance > 0
          && !realPlayer.onGround()
          && !realPlayer.isInWater()
          && !realPlayer.onClimbable()
          && realPlayer.getVehicle() == null
          && target instanceof LivingEntity;

      // Condition 2: Is the attack charged?
      // getAttackStrengthScale(0.5F) calculates the weapon cooldown
      float charge = realPlayer.getAttackStrengthScale(0.5F);
      // The attack must be more than 84% recharged. A partly recharged swing that is still falling
      // doesn't crit.
      boolean chargedEnough = charge > 0.84F;

      // Return true if they are falling AND the weapon is charged enough
      return falling && chargedEnough;
    }
    return false;
  }
}

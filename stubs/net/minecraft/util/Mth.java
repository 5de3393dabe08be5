// Stand-in for the host: Minecraft's math helpers.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }
}

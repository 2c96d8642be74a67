// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.util;

/** Small math helpers, computed with java.lang.Math. */
public final class MathHelper {
    private MathHelper() {
    }

    /** sine of an angle in radians */
    public static float func_76126_a(float radians) {
        // Exact sine; the game's lookup table gives slightly different values.
        return (float) Math.sin(radians);
    }

    /** cosine of an angle in radians */
    public static float func_76134_b(float radians) {
        return (float) Math.cos(radians);
    }

    /** floor to int */
    public static int func_76128_c(double value) {
        return (int) Math.floor(value);
    }

    /** angle in degrees wrapped into [-180, 180) */
    public static float func_76142_g(float degrees) {
        float a = degrees % 360.0F;
        if (a >= 180.0F) {
            a -= 360.0F;
        }
        if (a < -180.0F) {
            a += 360.0F;
        }
        return a;
    }

    /** clamp */
    public static double func_151237_a(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }
}

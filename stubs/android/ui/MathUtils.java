// Stand-in for androidx.core.math.MathUtils.
package ui;

public final class MathUtils {
    private MathUtils() {
    }

    /**
     * With min above max and value above both, this gives min, unlike androidx, which gives max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

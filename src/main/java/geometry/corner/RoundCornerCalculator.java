/*
 * Computes the shared measurements for one rounded corner from a requested radius and the
 * rectangle's two side lengths. It stores them in public fields that are read after calculate. The
 * welcome message is logged only on the first construction in a process.
 */
package geometry.corner;

import android.util.Log;

public final class RoundCornerCalculator {
    private static boolean sPrintWelcome = false;
    public float span;
    public float chord;
    public float doubleStep;
    public float step;
    public float tangentLength;
    public float tangentOffset;
    public float radius;
    public float angleBase;
    public float sweepAngle;
    private float ratio = 0.6545454f;

    public RoundCornerCalculator() {
        if (!sPrintWelcome) {
            sPrintWelcome = true;
            Log.i("MAGE", "Welcome to use MAGEAlgorithm Rounder Corner Formula \nApi Version:20250526\n");
        }
    }

    public final void calculate(float radius, float r, float l) {
        // The radius may not exceed half of the shorter side
        float off = Math.min(r, l);
        if (radius > off / 2) {
            // For sides 200 and 100, a requested radius of 80 becomes 50.
            radius = off / 2;
        }
        this.radius = radius;

        // Smaller of 0.6545454 times the shorter side and 1.6 times the radius; for sides 200 and
        // 100 with radius 20 that is min(65.45, 32) = 32.
        this.span = Math.min(off * this.ratio, this.radius * 1.6f);
        this.sweepAngle = 35.999996f;
        this.angleBase = 27.000002f;

        float tg2 = (float) Math.tan(Math.toRadians(this.angleBase));
        this.chord = (float) (Math.sqrt(2.0) * (Math.sin(Math.toRadians(this.sweepAngle / 2)) * this.radius));
        this.tangentLength = (float) (Math.cos(Math.toRadians(this.angleBase)) * (float) (Math.tan(Math.toRadians(this.angleBase / 2)) * this.radius));
        this.tangentOffset = this.tangentLength * tg2;
        // The three steps share what is left of the span after chord and tangent parts: (32 - 8.74
        // - 4.28 - 2.18) / 3 ≈ 5.60.
        this.step = (this.span - this.chord - this.tangentLength - this.tangentOffset) / 3;
        this.doubleStep = this.step * 2;
    }

    public final void resetRatio() {
        this.ratio = 0.6545454f;
    }
}

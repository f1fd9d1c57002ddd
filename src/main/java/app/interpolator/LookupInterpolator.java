/*
 * Maps an input in 0 to 1 onto a table of output values sampled at even steps, blending between
 * the two samples that surround the input.
 */
package app.interpolator;

import android.view.animation.Interpolator;

import androidx.appcompat.graphics.drawable.a_2;

abstract class LookupInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    /**
     * The table needs at least two values; step is the input distance between neighbouring
     * samples, for example 0.25 for five values.
     */
    protected LookupInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / ((float) (values.length - 1));
    }

    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        float[] table = this.values;
        // For five values and input 0.6: position is int(2.4) = 2, quantized is 0.5, diff is 0.1
        // and the fraction is 0.4. Capping at length - 2 keeps position + 1 inside the table.
        int position = Math.min((int) ((((float) (table.length - 1)) * input) + 0.0f), table.length - 2);
        float stepSize = this.step;
        float quantized = ((float) position) * stepSize;
        float diff = input - quantized;
        float start = table[position];
        return a_2.e(table[position + 1], start, diff / stepSize, start);
    }
}

// Stand-in for the on-device search SDK (not served): an embedding vector.
package com.hihonor.smartsearch.dev.index;

import java.util.Arrays;

public class Vector {
    private final float[] values;

    public Vector(float[] values) {
        this.values = values == null ? new float[0] : values.clone();
    }

    public float[] getValues() {
        return values.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vector && Arrays.equals(values, ((Vector) other).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}

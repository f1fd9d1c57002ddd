// Stand-in for the dynamic animation kit's spring interpolator (vendor SDK, served by no
// registry). A unit mass on a spring of the given stiffness and damping moves from 0 towards
// endPos with an initial velocity; the animation lasts until it stays within valueThreshold of
// endPos, and getInterpolation gives the share of endPos reached at a share of that time.
package com.hihonor.dynamicanimation.interpolator;

import android.view.animation.Interpolator;

public class c_2 implements Interpolator {
    private static final float DEFAULT_END_POS = 1.0f;

    private static final float DEFAULT_VALUE_THRESHOLD = 0.001f;

    private static final float MAX_DURATION_SECONDS = 10.0f;

    private final float stiffness;

    private final float damping;

    private final float endPos;

    private final float velocity;

    private final float valueThreshold;

    private final float durationSeconds;

    public c_2(float stiffness, float damping) {
        this(stiffness, damping, DEFAULT_END_POS);
    }

    public c_2(float stiffness, float damping, float endPos) {
        this(stiffness, damping, endPos, 0.0f);
    }

    public c_2(float stiffness, float damping, float endPos, float velocity) {
        this(stiffness, damping, endPos, velocity, DEFAULT_VALUE_THRESHOLD);
    }

    public c_2(float stiffness, float damping, float endPos, float velocity, float valueThreshold) {
        this.stiffness = Math.max(stiffness, 0.0001f);
        this.damping = Math.max(damping, 0.0f);
        this.endPos = endPos == 0.0f ? DEFAULT_END_POS : endPos;
        this.velocity = velocity;
        this.valueThreshold = Math.max(Math.abs(valueThreshold), 1.0e-6f) * Math.abs(this.endPos);
        this.durationSeconds = settleTime();
    }

    /** Position at t seconds, solving x'' = -k (x - end) - c x' with x(0) = 0, x'(0) = velocity. */
    private double position(double t) {
        double k = stiffness;
        double c = damping;
        double x0 = -endPos;
        double v0 = velocity;
        double disc = c * c - 4 * k;
        double offset;
        if (disc < 0) {
            double omega = Math.sqrt(4 * k - c * c) / 2;
            double decay = Math.exp(-c * t / 2);
            offset = decay * (x0 * Math.cos(omega * t) + (v0 + c * x0 / 2) / omega * Math.sin(omega * t));
        } else if (disc == 0) {
            double r = -c / 2;
            offset = (x0 + (v0 - r * x0) * t) * Math.exp(r * t);
        } else {
            double root = Math.sqrt(disc);
            double r1 = (-c + root) / 2;
            double r2 = (-c - root) / 2;
            double a = (v0 - r2 * x0) / (r1 - r2);
            double b = x0 - a;
            offset = a * Math.exp(r1 * t) + b * Math.exp(r2 * t);
        }
        return endPos + offset;
    }

    private float settleTime() {
        double step = 1.0 / 240;
        double lastOutside = 0;
        for (double t = 0; t <= MAX_DURATION_SECONDS; t += step) {
            if (Math.abs(position(t) - endPos) > valueThreshold) {
                lastOutside = t;
            } else if (t - lastOutside > 0.1) {
                break;
            }
        }
        return (float) Math.max(lastOutside + step, step);
    }

    /** The time the spring takes to settle, in milliseconds. */
    public float getDuration() {
        return durationSeconds * 1000.0f;
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        return (float) (position(Math.max(input, 0.0f) * durationSeconds) / endPos);
    }
}
